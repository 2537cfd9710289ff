/*
 * Sets a one-unit copy of the shown item as the breed pet on the BreedScreen behind the item grid,
 * then closes the detail screen and the grid. No request is sent, and the return is true only for
 * a press the checker widget accepts.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.d.battle.ImageWidget;
import com.app.pet.breed.BreedScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class FeedClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    FeedClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ((BreedScreen) ((ItemGridPanel) screen.parentScreen).getParentScreen()).setBreedPet(screen.target.copyWithCount(1));
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
