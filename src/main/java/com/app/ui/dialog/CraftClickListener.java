/*
 * Fills a slot of the EnhanceScreen behind the item grid with part of the shown stack, then starts
 * enhancing. enhanceData[2] on that screen gives the number of units needed, and tmpArgs[1] on the
 * detail screen picks the slot. A stack that is too small shows a message instead.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.EnhanceScreen;
import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CraftClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    CraftClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            EnhanceScreen enhanceScreen = (EnhanceScreen) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // Example: with enhanceData[2] of 3, a stack of 5 places a 3-unit copy, while a stack
            // of 2 fails this check and only the message dialog opens.
            if (screen.target.item.unitSize >= enhanceScreen.enhanceData[2]) {
                // index 0 replaces the target equipment, any other index places a material
                if (screen.tmpArgs[1] == 0) {
                    enhanceScreen.replaceTargetEquip(screen.target.copyWithCount((int) enhanceScreen.enhanceData[2]));
                } else {
                    enhanceScreen.placeMaterial(screen.target.copyWithCount((int) enhanceScreen.enhanceData[2]), screen.tmpArgs[1]);
                }
                // startEnhance runs only in the branch that placed an item.
                enhanceScreen.startEnhance();
            } else {
                UiHelper.openFormDialog("\u6750\u6599\u6570\u91CF\u4E0D\u8DB3");
            }
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
