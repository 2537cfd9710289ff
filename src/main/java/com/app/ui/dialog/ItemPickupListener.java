/*
 * On any key press, ignoring the key code, runs guide step 23 against the BagScreen singleton and
 * returns false.
 */
package com.app.ui.dialog;

import com.app.bag.ui.BagScreen;
import com.app.camp.ui.GuideController;
import com.app.screen.base.KeyListener;

class ItemPickupListener
        implements KeyListener {
    final ShopItemScreen screen;

    ItemPickupListener(ShopItemScreen shopItemScreen) {
        screen = shopItemScreen;
    }

    @Override
    public boolean onKey(int i) {
        GuideController.getInstance().runStep((byte) 23, BagScreen.getInstance());
        return false;
    }
}
