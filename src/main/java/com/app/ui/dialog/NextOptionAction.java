/*
 * Handler for the purchase dialog's right option arrow. It advances optionIndex by one, stopping
 * at the last entry of options, and returns true for every accepted event. The draw pass reads the
 * new index to show the option name.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class NextOptionAction implements ArrowListener {
    final PurchaseDialog owner;
    private final ImageButton rightButton;

    NextOptionAction(PurchaseDialog owner, ImageButton imageButton) {
        this.owner = owner;
        this.rightButton = imageButton;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        if (!this.rightButton.canActivate(event)) {
            return false;
        }
        if (this.owner.optionIndex < this.owner.options.length - 1) {
            this.owner.optionIndex += 1;
        }
        return true;
    }
}
