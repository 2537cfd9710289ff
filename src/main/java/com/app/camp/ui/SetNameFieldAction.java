/*
 * Task that copies the stored string into the screen's name input when it runs.
 */
package com.app.camp.ui;

import com.app.screen.base.Task;

class SetNameFieldAction implements Task {
    private final String text;
    final OwnerScreen screen;

    SetNameFieldAction(OwnerScreen screen, String s) {
        this.screen = screen;
        text = s;
    }

    @Override
    public void execute() {
        this.screen.nameInput.setText(this.text);
    }
}
