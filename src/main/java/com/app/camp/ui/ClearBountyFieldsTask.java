/*
 * Empties all three bounty input fields; each must already have been created by its init task, or
 * the calls have no field to act on.
 */
package com.app.camp.ui;

import com.app.screen.base.Task;

class ClearBountyFieldsTask implements Task {
    final BountyPostScreen owner;

    ClearBountyFieldsTask(BountyPostScreen screen) {
        this.owner = screen;
    }

    @Override
    public void execute() {
        owner.nameInput.setText("");
        owner.descInput.setText("");
        owner.amountInput.setText("");
    }

}
