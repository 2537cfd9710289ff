/*
 * Handles the two action buttons at the bottom right of the trade screen. Index 0 resets every
 * filter and the item list, and index 1 sends a request with the current filters and page. Both
 * count as handled once the button accepts the arrow.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class SubmitButtonListener implements ArrowListener {
    final TradeScreen screen;

    SubmitButtonListener(TradeScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }
    private final ImageWidget button;

    @Override
    public boolean onArrowEvent(Arrow arrow, int eventType) {
        boolean handled = false;
        if (this.button.canActivate(arrow)) {
            handled = true;
            if (eventType == 0) {
                this.screen.reset();
            } else if (eventType == 1) {
                this.screen.sendBuyRequest();
            }
        }

        return handled;
    }
}
