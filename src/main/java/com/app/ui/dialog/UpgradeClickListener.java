/*
 * Either calls sendTradeData on the detail screen with the RefineScreen behind the item grid, or
 * first opens a count dialog. A stack whose unitSize is above 1 gets a NumberInputDialog built
 * from 1, 99, 1, false, byte 0, the ShopItemScreen and 427, stored in screen.countDialog.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.RefineScreen;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class UpgradeClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    UpgradeClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            RefineScreen refineScreen = (RefineScreen) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // Example: a stack of 1 goes straight to sendTradeData, while a stack of 2 opens the
            // count dialog. Both screens are hidden either way.
            if (screen.target.item.unitSize > 1) {
                screen.countDialog = new NumberInputDialog(1, 99, 1, false, (byte) 0, screen, 427);
                screen.countDialog.show();
            } else {
                screen.sendTradeData(refineScreen);
            }
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
