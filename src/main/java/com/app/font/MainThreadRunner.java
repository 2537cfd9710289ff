/*
 * Runs work on the thread that called init, through an Android Handler, and waits until that work
 * has finished. Calls made on that thread run at once. Calls from other threads post a
 * BlockingTask and wait on the shared lock, which the task notifies once it has run. init has to
 * run on the main thread before anything is posted.
 */
package com.app.font;

import android.os.Handler;

import com.app.main.MainActivity;

import javax.microedition.lcdui.Displayable;

public class MainThreadRunner {
    private Handler handler;
    private Thread mainThread;
    Object lock = new Object();
    private static MainThreadRunner instance;

    public static MainThreadRunner getInstance() {
        if (instance == null) {
            instance = new MainThreadRunner();
        }

        return instance;
    }

    public void runOnMainThread(Runnable r) {
        if (Thread.currentThread() == mainThread) {
            r.run();
        } else {
            BlockingTask task = new BlockingTask(this, r);
            // The lock is held before posting, so the task, which needs the same lock, cannot
            // notify before wait has released it.
            synchronized (lock) {
                handler.post(task);

                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void showDisplayable(Displayable d) {
        ShowDisplayableTask r = new ShowDisplayableTask(this, d);
        runOnMainThread(r);
    }

    public void init() {
        handler = new Handler();
        mainThread = Thread.currentThread();
    }

    public boolean isCurrentDisplayable(Displayable d) {
        return MainActivity.getInstance().getDisplayable() == d;
    }
}
