/*
 * Runs a task while holding the owner's lock, then wakes the thread waiting on that lock, so the
 * caller can block until the task is done.
 */
package com.app.font;

class BlockingTask implements Runnable {
    private final Runnable task;
    final MainThreadRunner owner;

    BlockingTask(MainThreadRunner runner, Runnable task) {
        this.owner = runner;
        this.task = task;
    }

    public void run() {
        synchronized(owner.lock) {
            task.run();
            owner.lock.notify();
        }
    }
}
