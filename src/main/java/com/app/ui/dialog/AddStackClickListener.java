/*
 * Sets a one-unit copy of the item shown on the detail screen as the equipment of the CraftScreen
 * behind the item grid, then closes the detail screen and the grid. Nothing is sent to the server,
 * and the method returns true only when the checker widget accepts the arrow.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftScreen;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class AddStackClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    AddStackClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ((CraftScreen) ((ItemGridPanel) screen.parentScreen).getParentScreen()).setEquipment(screen.target.copyWithCount(1));
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
