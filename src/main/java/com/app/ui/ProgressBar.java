/*
 * Self-advancing bar: each paint draws the current value through UiHelper and then, unless paused,
 * adds step. reset restores 0 and a step of 1, and setProgress sets any value directly.
 */
package com.app.ui;

import com.app.font.UiHelper;

import javax.microedition.lcdui.Graphics;

public class ProgressBar {
	int x;
	int y;
	int width;
	int progress;
	boolean paused;
	int step = 1;

	public ProgressBar() {
	}

	public ProgressBar(int x, int y, int width) {
		this.x = x;
		this.y = y;
		this.width = width;
		progress = 0;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void paint(Graphics g) {
		UiHelper.drawProgressBarLong(g, x, y, width, progress);
		if (!paused) {
			// Automatic advance stops at 99; for example, step 5 from 97 gives 102, which is
			// stored as 99.
			progress += step;
			if (progress >= 100)
				progress = 99;
		}
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void reset() {
		progress = 0;
		step = 1;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	public void setStep(int step) {
		this.step = step;
	}

}
