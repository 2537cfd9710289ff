/*
 * Lowers the owning AmountDialog's price by one on each accepted tap of its minus button, clamping
 * at unitPrice. For example, with unitPrice 5 and price 5, a tap gives 4, which is reset to 5.
 * Returns true only when the button took the arrow.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class DecrementListener implements ArrowListener {

    final AmountDialog owner;

    DecrementListener(final AmountDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int offsetX) {
        boolean handled = false;
        if (this.owner.priceMinusButton.canActivate(arrow)) {
            --this.owner.price;
            if (this.owner.price < this.owner.unitPrice) {
                this.owner.price = this.owner.unitPrice;
            }
            handled = true;
        }
        return handled;
    }
}
