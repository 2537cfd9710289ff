/*
 * Opens a NumberInputDialog for the shown item and keeps it in screen.countDialog. It passes the
 * item's count as both of the first two arguments, then 1, false, byte 0, the ShopItemScreen and
 * 412. Neither screen is hidden.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class StartTaskClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    StartTaskClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            screen.countDialog = new NumberInputDialog(screen.target.item.count, screen.target.item.count, 1, false, (byte) 0, screen, 412);
            screen.countDialog.show();
            return true;
        } else {
            return false;
        }
    }
}
