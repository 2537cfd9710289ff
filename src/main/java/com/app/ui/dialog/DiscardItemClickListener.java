/*
 * Moves part of the shown stack into the CraftPanel2 behind the item grid as material. The amount
 * comes from tmpArgs[0] on the detail screen and is checked against the stack's unitSize before
 * anything is placed.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftPanel2;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.font.UiHelper;

/**
 * Places tmpArgs[0] units into CraftPanel2 when the stack is large enough; tmpArgs[1] is
 * not passed. Both screens close either way.
 */
class DiscardItemClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    DiscardItemClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            CraftPanel2 craftPanel2 = (CraftPanel2) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // Example: a tmpArgs[0] of 4 passes with a stack of 4 or more and places a 4-unit
            // copy, while a stack of 3 opens the message dialog.
            if (screen.target.item.unitSize >= screen.tmpArgs[0]) {
                craftPanel2.placeMaterial(screen.target.copyWithCount(screen.tmpArgs[0]));
            } else {
                UiHelper.openFormDialog("\u6750\u6599\u4E0D\u8DB3");
            }
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
