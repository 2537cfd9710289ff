/*
 * Shows a Displayable by setting the activity's content to its view and recording it as the
 * current one. MainThreadRunner.showDisplayable runs this through runOnMainThread.
 */
package com.app.font;

import com.app.main.MainActivity;

import javax.microedition.lcdui.Displayable;

class ShowDisplayableTask implements Runnable {
    private final Displayable displayable;
    final MainThreadRunner owner;

    ShowDisplayableTask(MainThreadRunner runner, Displayable d) {
        this.owner = runner;
        this.displayable = d;
    }

    public void run() {
        MainActivity.getInstance().setContentView(displayable.getView());
        MainActivity.getInstance().setDisplayable(displayable);
    }
}
