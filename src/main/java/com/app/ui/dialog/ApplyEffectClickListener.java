/*
 * Sets a one-unit copy of the shown item as the equip item of the CraftPanel behind the item grid,
 * then closes both the detail screen and the grid. No request is sent, and a press the checker
 * widget rejects returns false and changes nothing.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftPanel;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ApplyEffectClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    ApplyEffectClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ((CraftPanel) ((ItemGridPanel) screen.parentScreen).getParentScreen()).setEquipItem(screen.target.copyWithCount(1));
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
