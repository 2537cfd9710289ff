/*
 * Hides the rebate screen when its close button accepts the arrow event, and returns whether the
 * button accepted it.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RebateCloseHandler implements ArrowListener {
    final RebateScreen screen;

    RebateCloseHandler(RebateScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int params) {
        boolean cando = this.screen.closeButton.canActivate(arrow);
        if (cando) {
            this.screen.hide();
        }
        return cando;
    }
}
