/*
 * Task that makes the chat input focusable again in both normal and touch mode; SubmitBagCommand
 * runs it through runOnMain when the message is empty.
 */
package com.app.camp.ui;

import com.app.screen.base.Task;

class FocusFieldAction implements Task {
    final SubmitBagCommand owner;

    FocusFieldAction(SubmitBagCommand submitBagCommand) {
        this.owner = submitBagCommand;
    }

    @Override
    public void execute() {
        this.owner.screen.chatInput.setFocusable(true);
        this.owner.screen.chatInput.setFocusableInTouchMode(true);
    }
}
