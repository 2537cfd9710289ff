/*
 * Closes the exchange dialog when the result dialog reports key 0, and returns false for every
 * key.
 */
package com.app.ui.dialog;

import com.app.screen.base.KeyListener;

class ExchangeResultListener implements KeyListener {
    final ExchangeDialog owner;

    ExchangeResultListener(ExchangeDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(int key) {
        if (key == 0) {
            this.owner.hide();
        }

        return false;
    }
}
