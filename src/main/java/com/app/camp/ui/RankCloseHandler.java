/*
 * Click listener for the rank screen's close button: when that button accepts the arrow event it
 * hides the screen and reports the event handled.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RankCloseHandler implements ArrowListener {

    final RankScreen screen;

    RankCloseHandler(RankScreen rankform) {
        screen = rankform;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (screen.closeButton.canActivate(arrow)) {
            screen.hide();
            return true;
        } else {
            return false;
        }
    }
}
