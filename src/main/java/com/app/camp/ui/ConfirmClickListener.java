/*
 * Hides the battle result screen when that screen's close button can be activated by the arrow
 * event. Returns true only in that case and false otherwise.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ConfirmClickListener implements ArrowListener {

    final BattleResultScreen owner;

    ConfirmClickListener(BattleResultScreen screen) {
        owner = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int actionType) {
        boolean handled = false;
        if (owner.closeButton.canActivate(event)) {
            owner.hide();
            handled = true;
        }
        return handled;
    }

}
