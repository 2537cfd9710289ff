/*
 * Singleton logger that builds a timestamped line with a level letter and writes it, or a
 * throwable's stack trace, to the Android log under one fixed tag. The public level methods check
 * the mute flag and the level threshold, then pass to the synchronized log method, which writes
 * only while enabled is true.
 */
package com.app.log;

import android.util.Log;

import com.app.font.UiHelper;

public class Logger {
	private static Logger instance = new Logger();
	private final byte levelDebug = 1;
	private final byte levelError = 2;
	private final byte levelInfo = 3;
	private final byte levelFatal = 4;
	private int colorGreen = 65280;
	private int colorBlue = 49151;
	private int colorYellow = 16776960;
	private int colorRed = 16711680;
	/**
	 * Each level method compares this with its own number: at 1, debug (needs at most 1), info (at
	 * most 2) and error (at most 4) all pass; at 3, only error passes.
	 */
	private byte logLevel = 1;
	private boolean enabled = false;
	private boolean muted = false;
	private String[] tags = new String[8];
	private short flushCount = 0;
	private short dropCount = 0;

	private Logger() {
	}

	public static Logger getInstance() {
		return instance;
	}

	private void printLog(String text) {
		Log.e("DemoApp", text);
	}

	/**
	 * The first character of levelTag is a digit, and only the rest goes into the line, so "4E"
	 * gives "<time> [E]: message". A Throwable skips the formatted line and goes to Log.e with
	 * empty text plus its stack trace. A null message is dropped.
	 */
	private synchronized void log(String levelTag, Object message) {
		if ((this.enabled) && (message != null)
				&& ((!message.equals("")) || (this.logLevel <= 4))) {
			levelTag.substring(0, 1);
			StringBuffer line = new StringBuffer(
					UiHelper.getCurrentTimeText());
			line.append(" [").append(levelTag.substring(1)).append("]: ")
					.append(message);

			if (this.enabled) {
				if ((message instanceof Throwable)) {
					Log.e("DemoApp", "", (Throwable) message);
				} else {
					printLog(line.toString());
				}
			}
		}
	}

	private boolean isMuted() {
		// Muting takes effect only while logging is enabled.
		return (this.enabled) && (this.muted);
	}

	public void debug(Object message) {
		if ((!isMuted()) && (this.logLevel <= 1)) {
			log("1D", message);
		}
	}

	public void error(Object message) {
		if ((!isMuted()) && (this.logLevel <= 4)) {
			log("4E", message);
		}
	}

	public void info(Object message) {
		if ((!isMuted()) && (this.logLevel <= 2))
			log("2I", message);
	}
}
