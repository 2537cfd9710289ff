/*
 * Makes the shown item the enhance equipment of the EnhanceScreen behind the item grid and asks
 * the server for its data. A single one-unit copy is set on the screen and its item id is sent.
 * Before that, the screen releases its held items, drops enhanceData and becomes
 * ItemPacketHandler2's listener, and then both screens close.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.EnhanceScreen;
import com.app.d.battle.ImageWidget;
import com.app.f.item.ItemSlot;
import com.app.net.ItemPacketHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RefineClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    RefineClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            EnhanceScreen enhanceScreen = (EnhanceScreen) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            ItemSlot itemSlot = screen.target.copyWithCount(1);
            enhanceScreen.setEnhanceEquip(itemSlot);
            enhanceScreen.releaseItems();
            // CraftClickListener reads enhanceData[2], so this array must be set again before a
            // material is placed through it.
            enhanceScreen.enhanceData = null;
            BaseScreen.pauseAudio();
            ItemPacketHandler2.getInstance().setListener(enhanceScreen);
            ItemPacketHandler2.getInstance().sendShortRequest(itemSlot.item.itemId);
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
