/*
 * Copies the name of the selected ranking row to the clipboard; selectedIndex must already be set
 * by the row click handler.
 */
package com.app.camp.ui;

import com.app.input.Clipboard;
import com.app.screen.base.Task;

class ShowMessageAction implements Task {
    final RankScreen screen;

    ShowMessageAction(RankScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute() {
        Clipboard.copyText(screen.names[screen.selectedIndex]);
    }
}
