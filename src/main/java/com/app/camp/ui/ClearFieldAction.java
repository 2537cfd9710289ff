/*
 * Task that sets its field's text to the empty string when it runs.
 */
package com.app.camp.ui;

import com.app.input.CustomEditText;
import com.app.screen.base.Task;

class ClearFieldAction implements Task {

    private final CustomEditText field;
    final OwnerScreen screen;

    ClearFieldAction(OwnerScreen screen, CustomEditText field) {
        this.screen = screen;
        this.field = field;
    }

    @Override
    public void execute() {
        field.setText("");
    }
}
