/*
 * Thread that opens a stream connection to the given URL, trying up to maxRetries (2) times with a
 * 5 s pause after each failure. It then reports the outcome once to SocketManager.setConnected,
 * which only listens to the connector of the current SocketChannel.
 */
package com.app.net;

import com.app.log.Logger;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class SocketConnector extends Thread {
	
	private StreamConnection connection;
	
	private String url;
	
	private byte maxRetries = 2;
			
	public SocketConnector(String url) {
		this.url = url;
	}
	
	private boolean tryConnect() {
		boolean connected;

		try {
			// The true argument asks the platform to raise timeout exceptions instead of blocking
			// indefinitely.
			connection = (StreamConnection) Connector.open(url, Connector.READ_WRITE, true);
			connected = true;
			Logger.getInstance().error("连接成功...");
		}
		catch (IOException e)
		{
			Logger.getInstance().error(e + this.getClass().getName());
			if (connection != null) {
				try {
					connection.close();
				}
				catch (IOException e1)
				{
					Logger.getInstance().error(e1 + this.getClass().getName());
				}
			}
			
			connected = false;		
		}
		
		return connected;
	}
	
	public StreamConnection getConnection() 
	{
		return connection;
	}
	
	private boolean connected;
	
	public void run() 
	{
		int retries = 0;
		connected = false;
		while(!connected && retries < maxRetries) {
			connected = tryConnect();
			if(connected) 
				break;
			
			retries++;			
			Logger.getInstance().error(this.getClass().getName() + "连接失败，5秒之后再次尝试连接...");
			try
			{
				// The pause also runs after the last failed try, so a full failure is reported
				// after about 10 s plus connect time.
				Thread.sleep(5* 1000L);
			}
			catch (InterruptedException e)
			{
				Logger.getInstance().error(e + this.getClass().getName());
			}
		}
		
		SocketManager.getInstance().setConnected(connected);
	}
}
