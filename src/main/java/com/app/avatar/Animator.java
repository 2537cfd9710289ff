/*
 * Base for frame-stepped animations: subclasses implement advance, while the paused and locked
 * flags and a small byte counter are plain state that subclasses check and callers set.
 */
package com.app.avatar;

public abstract class Animator {
    protected boolean paused;
    protected boolean locked;
    byte counter;

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public abstract void advance();

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void countUp() {
        this.counter++;
    }

    /**
     * Floors the counter at 0, so a countDown at 0 leaves it at 0.
     */
    public void countDown() {
        this.counter--;
        if (this.counter < 0) {
            this.counter = 0;
        }
    }

    public byte getCounter() {
        return this.counter;
    }

    public void resetCounter() {
        this.counter = 0;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public boolean isLocked() {
        return this.locked;
    }
}
