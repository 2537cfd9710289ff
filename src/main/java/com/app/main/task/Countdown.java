/*
 * Reports how many whole seconds are left of a fixed span that starts when the object is built.
 */
package com.app.main.task;

import com.app.font.UiHelper;

public class Countdown {
    private int seconds;
    private long startMillis;

    public Countdown(int seconds) {
        this.seconds = seconds;
        this.startMillis = System.currentTimeMillis();
    }

    public int remainingSeconds() {
        // For a 10 s span with 2500 ms gone, ceilSeconds receives 7500.
        return UiHelper.ceilSeconds(this.seconds * 1000 - (System.currentTimeMillis() - this.startMillis));
    }
}
