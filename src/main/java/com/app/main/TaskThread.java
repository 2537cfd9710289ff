/*
 * Low-priority background thread that writes out SaveQueue entries one at a time. Each pass ends
 * the loop if stopped, does nothing while paused, flushes one pending item, or sleeps a second
 * when the queue is empty. An interrupted sleep is logged and the loop goes on.
 */
package com.app.main;

import com.app.cache.SaveQueue;
import com.app.log.Logger;

public class TaskThread extends Thread
{

	private static TaskThread instance;
	boolean stopped;
	boolean paused;

	public static TaskThread getInstance()
	{
		if (instance == null)
		{
			instance = new TaskThread();
			instance.setPriority(1);
		}
		return instance;
	}

	private void flushQueue()
	{
		SaveQueue.getInstance().flushOne();
	}

	public void setPaused(boolean flag)
	{
		paused = flag;
	}

	@Override
	public void run()
	{
		do
		{
			if (stopped)
			{
				break;
			}
			if (!paused)
			{
				if (SaveQueue.getInstance().pending.size() > 0)
				{
					flushQueue();
				} else
				{
					try
					{
						sleep(1000L);
					} catch (InterruptedException e)
					{
						Logger.getInstance().error(this);
					}
				}
			}
		} while (true);
	}
}
