/*
 * Ignores every key passed to onKey and always returns false.
 */
package com.app.ui.dialog;

import com.app.screen.base.KeyListener;

class NoOpListener
        implements KeyListener {
    final ShopItemScreen screen;

    NoOpListener(ShopItemScreen shopItemScreen) {
        screen = shopItemScreen;
    }

    @Override
    public boolean onKey(int i) {
        return false;
    }
}
