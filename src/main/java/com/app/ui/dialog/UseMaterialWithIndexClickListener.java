package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftScreen2;
import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

/**
 * Same check as the CraftPage variant but targets CraftScreen2. It needs count >= tmpArgs[0]
 * and puts that many units at index tmpArgs[1].
 */
class UseMaterialWithIndexClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    UseMaterialWithIndexClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            CraftScreen2 craftScreen2 = (CraftScreen2) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // The check uses >=, so a stack of exactly tmpArgs[0] is used whole.
            if (screen.target.item.unitSize >= screen.tmpArgs[0]) {
                craftScreen2.putSlot(screen.target.copyWithCount(screen.tmpArgs[0]), screen.tmpArgs[1]);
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
