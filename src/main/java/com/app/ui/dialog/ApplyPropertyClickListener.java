/*
 * Hands the shown item to the RefineScreen behind the item grid as its target gem, then closes the
 * detail screen and the grid. Unlike its sibling listeners, it passes screen.target itself rather
 * than a one-unit copy, so the refine screen holds the same slot object with its full count.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.RefineScreen;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ApplyPropertyClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    ApplyPropertyClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ((RefineScreen) ((ItemGridPanel) screen.parentScreen).getParentScreen()).setTargetGem(screen.target);
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
