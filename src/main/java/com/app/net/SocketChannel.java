/*
 * Holds one StreamConnection and its two data streams, and starts and stops the reader and writer
 * threads around it. openConnection registers the channel with SocketManager before starting a
 * SocketConnector. The connector's result therefore reaches onConnectResult through
 * SocketManager.setConnected, and onConnectResult opens the streams and starts both threads. stop
 * picks its teardown by calling thread: from the game loop it waits for the reader to finish
 * first, and from the reader it closes at once.
 */
package com.app.net;

import com.app.log.Logger;
import com.app.main.GameLoopThread;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.StreamConnection;

public class SocketChannel
{
	boolean connected = false;
	
	private SocketChannel() 
	{

	}
	
	public static void openConnection(String url) 
	{
		SocketChannel socketChannel = new SocketChannel();
		
		SocketManager.getInstance().setConnection(socketChannel);
		
		socketChannel.connector = new SocketConnector(url);
		socketChannel.connector.start();
	}
	
	private void openStreams()
	{
		// Each stream is opened in its own try, so a failure on one still lets the other open; a
		// failed stream stays null.
		try
		{
			input = connection.openDataInputStream();
		}
		catch (IOException e)
		{
			Logger.getInstance().error(e + this.getClass().getName());
		}

		try
		{
			output = connection.openDataOutputStream();
		}
		catch (IOException e)
		{
			Logger.getInstance().error(e + this.getClass().getName());
		}
	}

	private void shutdown()
	{
	  try
	  {
		PacketWriter.getInstance().shutdown();
		PacketReader.getInstance().shutdown();
		
		try
		{
			// The nested finally blocks close the output and the connection even if an earlier
			// close throws.
			input.close();
		}
		finally
		{
			try
			{
				output.close();
			}
			finally
			{
				connection.close();
			}
		}
	  }
	  catch (IOException e)
	  {
		Logger.getInstance().error(this.getClass().getName() + e);
	  }
	}

	private void stopThreads()
	{
		// Signal threads to terminate
		if (PacketReader.getInstance() != null)
		{
			PacketReader.getInstance().shutdown();

			// Ensure threads have terminated
			while (!PacketReader.getInstance().isFinished())
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					Logger.getInstance().error(this.getClass().getName() + e);
				}
			}
		}

		// Signal threads to terminate
		if (PacketWriter.getInstance() != null)
		{
			try
			{
				PacketWriter.getInstance().shutdown();
				
				try
				{
					input.close();
				}
				finally
				{
					try
					{
						output.close();
					}
					finally
					{
						connection.close();
					}
				}
			}
			catch (IOException e)
			{
				Logger.getInstance().error(this.getClass().getName() + e);
			}
		}

	}

	private StreamConnection connection;

	private DataInputStream input;

	private DataOutputStream output;

	public DataInputStream getInput()
	{
	  return input;
	}

	SocketConnector connector;
	
	public void onConnectResult(boolean connected) 
	{
		this.connected = connected;
		if(connected) 
		{
			connection = connector.getConnection();
			openStreams();
			
			PacketReader.startReader(this);
			PacketWriter.startWriter(this);
		}
		// Clearing the connector makes SocketManager.setConnected ignore any later report from
		// that thread.
		connector = null;
	}
	

	public DataOutputStream getOutput()
	{
	  return output;
	}

	public void stop() 
	{
		if(Thread.currentThread() == GameLoopThread.getInstance()) {
			stopThreads();
		}
		else if(Thread.currentThread() == PacketReader.getInstance()) 
		{
			// The reader cannot wait for its own exit, so it takes the path that closes without
			// waiting.
			shutdown();
		}
	}
	
	public void closeQuietly() 
	{
		try
		{
			try
			{
				if (input != null)
					input.close();
			}
			finally
			{
				try
				{
					if (output != null)
						output.close();
				}
				finally
				{
					if (connection != null)
						connection.close();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
