/*
 * A task that shows the given field through the dialog, but only if the dialog is still shown when
 * the task runs, so a dialog closed in the meantime does not display it.
 */
package com.app.ui.dialog;

import com.app.input.CustomEditText;
import com.app.screen.base.Task;

class ExchangeFieldAction implements Task {
    final ExchangeDialog owner;
    private final CustomEditText field;

    ExchangeFieldAction(ExchangeDialog owner, CustomEditText field) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public void execute() {
        if (this.owner.isShown()) {
            this.owner.showView(this.field);
        }

    }
}
