/*
 * Hides the bounty screen when its close button accepts the arrow, and reports the event as
 * handled only in that case.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseClickListener implements ArrowListener {
    final BountyScreen owner;

    CloseClickListener(BountyScreen screen) {
        owner = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow source, int keyCode) {
        boolean handled = false;

        if (owner.closeButton.canActivate(source)) {
            handled = true;
            owner.hide();
        }
        return handled;
    }
}
