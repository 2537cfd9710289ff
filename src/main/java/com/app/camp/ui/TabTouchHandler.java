/*
 * Closes the bounty post screen when its close button accepts the event, and returns true only
 * then, so the event counts as handled.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class TabTouchHandler implements ArrowListener {
    final BountyPostScreen owner;

    TabTouchHandler(BountyPostScreen screen) {
        this.owner = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int state) {
        if (owner.closeButton.canActivate(event)) {
            owner.hide();
            // 事件已处理
            return true;
        }
        // 事件未处理
        return false;
    }
}
