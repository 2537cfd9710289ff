/*
 * Task that copies the stored string into the screen's chat input when it runs.
 */
package com.app.camp.ui;

import com.app.screen.base.Task;

class SetCountFieldAction implements Task {
    private final String text;
    final OwnerScreen screen;

    SetCountFieldAction(OwnerScreen screen, String s) {
        this.screen = screen;
        text = s;
    }

    @Override
    public void execute() {
        this.screen.chatInput.setText(this.text);
    }
}
