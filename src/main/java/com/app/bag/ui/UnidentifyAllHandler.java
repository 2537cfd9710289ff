/*
 * Asks the player to confirm identifying every unidentified item in the bag.
 * BagScreen.onArrowEvent handles the dialog's result 117 by sending the item query.
 */
package com.app.bag.ui;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class UnidentifyAllHandler implements ArrowListener {
    final BagScreen screen;
    private final ImageWidget button;

    UnidentifyAllHandler(BagScreen bagScreen, ImageWidget imageWidget) {
        this.screen = bagScreen;
        this.button = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!this.button.canActivate(arrow)) {
            return false;
        }
        this.screen.showConfirm("确定鉴定背包内所有未鉴定的物品？", 0, 117);
        return true;
    }
}
