/*
 * Raises the owning AmountDialog's price by one on each accepted tap of its plus button, clamping
 * at maxPrice. Once price reaches maxPrice, further taps leave it unchanged. Returns true only
 * when the button took the arrow.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class IncrementListener implements ArrowListener {

    final AmountDialog owner;

    IncrementListener(final AmountDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int offsetX) {
        boolean handled = false;
        if (this.owner.pricePlusButton.canActivate(arrow)) {
            ++this.owner.price;
            if (this.owner.price > this.owner.maxPrice) {
                this.owner.price = this.owner.maxPrice;
            }
            handled = true;
        }
        return handled;
    }
}
