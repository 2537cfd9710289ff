/*
 * A horizontal progress bar that draws itself and then, unless paused, adds speed to its progress
 * on each paint, holding the value below 100.
 */
package com.app.battle.result;

import com.app.font.UiHelper;

import javax.microedition.lcdui.Graphics;

public class ProgressBar {
    int x, y, width;
    int speed = 0;
    int progress;
    boolean paused;

    public ProgressBar() {
    }

    public ProgressBar(int x, int y, int width) {
        this.x = x;
        this.y = y;
        this.width = width;
        progress = 0;
    }

    public void setProgress(int progress) {
    	this.progress = progress;
	}

	public void paint(Graphics graphics) {
        UiHelper.drawProgressBarThin(graphics, x, y, width, this.progress);
        if (!paused) {
            // The step comes after drawing, so a change shows on the next paint: progress 97 with
            // speed 5 becomes 102 and is held at 99.
            progress += speed;
            if (progress >= 100) {
                progress = 99;
            }
        }
    }
}
