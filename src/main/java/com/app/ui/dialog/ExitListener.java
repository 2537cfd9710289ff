/*
 * When the owner's priceField accepts the arrow state, sets the AmountDialog's activeField to 1;
 * it always returns false.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ExitListener implements ArrowListener {
    final AmountDialog owner;

    ExitListener(AmountDialog container) {
        this.owner = container;
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        if (this.owner.priceField.canActivate(state)) {
            this.owner.activeField = 1;
        }
        return false;
    }
}
