/*
 * Runs the game's frame loop on one high-priority thread. Each pass sends queued outgoing packets,
 * dispatches received ones, refreshes the current screen, updates chat bubbles, lets the screen
 * dispatch its work, drops invalid sprites, sleeps out the rest of a 70 ms frame, ticks PlayTimer
 * and records the frame's length. Main.startApp starts the thread, and the loop ends only through
 * an error, which is then logged.
 */
package com.app.main;

import com.app.battle.scene.SpriteManager;
import com.app.game.chat.BubbleList;
import com.app.main.task.PlayTimer;
import com.app.net.PacketDispatcher;
import com.app.net.PacketWriter;
import com.app.screen.ScreenManager;
import com.app.log.Logger;

public class GameLoopThread extends Thread {
	private static GameLoopThread instance;
	public final byte frameInterval = 70;
	public static long startTime = System.currentTimeMillis();
	public static long frameTime = 0L;

	private GameLoopThread() {
	}

	/**
	 * Synchronized so that concurrent first calls share one thread; 10 is the highest priority
	 * Java allows. The thread is not started here.
	 */
	public synchronized static GameLoopThread getInstance() {
		if (instance == null) {
			instance = new GameLoopThread();
			instance.setPriority(10);
		}
		return instance;
	}

	/**
	 * Sleeps only for what is left of a 70 ms frame: work that took 25 ms sleeps 45 ms, and work
	 * of 70 ms or more does not sleep. An interrupted sleep is ignored.
	 */
	private void throttle(long startTime) {
		long elapsed = System.currentTimeMillis() - startTime;
		if (elapsed < 70L) {
			try {
				sleep(70 - elapsed);
			} catch (Exception e) {
			}
		}
	}

	// Some steps only log their errors and the loop goes on; errors in the
	// other steps, or while logging, end the loop.
	@Override
	public void run() {
		Exception error;
		while (true) {
			long startTime;
			ScreenManager screenManager;
			try {
				startTime = System.currentTimeMillis();
				if (PacketWriter.getInstance() != null) {
					PacketWriter.getInstance().sendPendingItems();
				}
				// Received packets are dispatched before the screen refresh below, so the refresh
				// sees what they changed in this frame.
				PacketDispatcher.dispatchPending();
				screenManager = ScreenManager.getInstance();
			} catch (Exception e) {
				error = e;
				break;
			}
			try {
				screenManager.refresh();
			} catch (Exception e) {
				try {
					Logger.getInstance().error("111");
					Logger.getInstance().error(e);
				} catch (Exception e2) {
					error = e2;
					break;
				}
			}
			try {
				BubbleList.getInstance().update();
			} catch (Exception e) {
				error = e;
				break;
			}
			try {
				ScreenManager.getInstance().dispatch();
			} catch (Exception e) {
				try {
					Logger.getInstance().error("222");
					Logger.getInstance().error(e);
				} catch (Exception e2) {
					error = e2;
					break;
				}
			}
			try {
				SpriteManager.getInstance().removeInvalid();
				// Shares a try block with removeInvalid: when that throws, the frame skips its
				// sleep and the next frame starts at once.
				throttle(startTime);
			} catch (Exception e) {
				try {
					Logger.getInstance().error("333");
					Logger.getInstance().error(e);
				} catch (Exception e2) {
					error = e2;
					break;
				}
			}
			try {
				PlayTimer.getInstance().update();
			} catch (Exception e) {
				try {
					Logger.getInstance().error("444");
					Logger.getInstance().error(e);
				} catch (Exception e2) {
					error = e2;
					break;
				}
			}
			try {
				// Measured after the sleep and the PlayTimer tick, so a frame whose work fits in
				// 70 ms still reports about 70 ms or more.
				frameTime = System.currentTimeMillis() - startTime;
			} catch (Exception e) {
				try {
					Logger.getInstance().error("555");
					Logger.getInstance().error(e);
				} catch (Exception e2) {
					error = e2;
					break;
				}
			}
		}
		Logger.getInstance().error("666");
		Logger.getInstance().error(error);
	}

}
