/*
 * Handler for the purchase dialog's left option arrow. It decrements optionIndex, never going
 * below 0, and returns true for every accepted event, so the press is consumed even at the first
 * option.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class PreviousOptionAction implements ArrowListener {
    final PurchaseDialog owner;
    private final ImageButton leftButton;

    PreviousOptionAction(PurchaseDialog owner, ImageButton imageButton) {
        this.owner = owner;
        this.leftButton = imageButton;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        if (!this.leftButton.canActivate(event)) {
            return false;
        }
        if (this.owner.optionIndex > 0) {
            this.owner.optionIndex -= 1;
        }
        return true;
    }
}
