/*
 * Base for per-tick tasks: update does the work, and the enabled and finished flags tell the
 * caller whether to run the task and when to drop it.
 */
package com.app.main.task;

public abstract class GameTask {
    protected boolean   enabled;
    protected boolean   finished;

    public abstract void update();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
