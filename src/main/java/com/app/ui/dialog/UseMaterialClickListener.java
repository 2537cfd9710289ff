package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftPage;
import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

/**
 * Places tmpArgs[0] units of the target at index tmpArgs[1], or shows a message when the
 * stack is smaller. Both screens close either way.
 */
class UseMaterialClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    UseMaterialClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            CraftPage craftPage = (CraftPage) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // Example: tmpArgs {3, 2} with count 5 places 3 units at index 2; with count 2 it
            // shows the message.
            if (screen.target.item.unitSize >= screen.tmpArgs[0]) {
                craftPage.placeMaterial(screen.target.copyWithCount(screen.tmpArgs[0]), screen.tmpArgs[1]);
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
