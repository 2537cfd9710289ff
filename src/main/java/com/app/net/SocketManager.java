/*
 * Lazily created singleton that owns the current SocketChannel, a one-shot listener and a state
 * flag the reader and writer threads poll: 0 until a connection succeeds, then 1. connect stores
 * the URL and opens a fresh channel after tearing down any old one. The connector thread later
 * reports back through setConnected.
 */
package com.app.net;

import com.app.ui.Listener;

public class SocketManager
{
	private static SocketManager instance;

	private byte state;
	
	private Listener callback;
	
	private SocketChannel connection;

	public static String socketPrefix = "socket://";

	public static String url;

	public int version = 1;

	public static short statusCode = 0;

	public static String fallbackUrl;

	public static SocketManager getInstance()
	{
		if (instance == null)
			instance = new SocketManager();

		return instance;
	}

	private SocketManager()
	{	
		url = socketPrefix;
	}

	public int getState()
	{
		return state;
	}

	public void setCallback(Listener callback)
	{
		this.callback = callback;
	}
	
	public void setConnection(SocketChannel connection) 
	{
		this.connection = connection;
	}

	boolean connected = false;
	
	public void connect(String url)
	{		
		connected = false;		
		
		this.url = url;
		reconnect();
	}
	
	public void setConnected(boolean connected) 
	{
		// Called on the connector thread; one whose channel was since dropped or replaced is ignored.
		if (connection == null || connection.connector != Thread.currentThread())
			return;
		this.connected = connected;
		connection.onConnectResult(connected);
		
		if(connected) {
			state = 1;
		}
		
		if (callback != null)
		{
			// The listener fires once and is then cleared, so it must be set again before each
			// connect.
			callback.notify(102411, new Boolean(connected));
			callback = null;
		}
	}
	
	public void openUrl(String url) 
	{		
		disconnect();
		SocketChannel.openConnection(url);
	}
	
	public void reconnect()
	{
		openUrl(url);
	}
	
	public void disconnect()
	{
		if (connection != null) {
			connection.stop();
			state = 0;
			connection = null;
		}
		
		connected = false;
	}
	
	public void forceDisconnect() {
		
		if (connection != null) {	
			// Unlike disconnect, this closes the streams directly without stopping or waiting for
			// the threads, which lets the reader and writer call it from their own error handlers.
			connection.closeQuietly();
			state = 0;
			connection = null;
		}
		
		connected = false;
	}
}
