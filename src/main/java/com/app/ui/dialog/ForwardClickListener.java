/*
 * Forwards a tap on one button to the owning AmountDialog. When the button accepts the arrow, the
 * offsetX value this listener was called with is passed to inputDigit, and the event counts as
 * handled only then.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageButton;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ForwardClickListener implements ArrowListener {

    final AmountDialog owner;
    private final ImageButton button;

    ForwardClickListener(final AmountDialog owner, final ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int offsetX) {
        boolean handled = false;
        if (this.button.canActivate(arrow)) {
            this.owner.inputDigit(offsetX);
            handled = true;
        }
        return handled;
    }
}
