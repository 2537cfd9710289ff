/*
 * Hides the friend screen when its close button can be activated by the arrow event, and returns
 * true only in that case.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseListener implements ArrowListener {

    final FriendScreen owner;

    CloseListener(FriendScreen screen) {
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
