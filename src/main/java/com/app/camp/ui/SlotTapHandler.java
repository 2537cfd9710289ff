/*
 * Click listener for an ItemShopScreen row that opens ShopItemScreen with mode 6 for one entry of
 * the shared slot array.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.ui.dialog.ShopItemScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class SlotTapHandler implements ArrowListener {

    private final ImageButton2 item;

    private final ItemSlot[] slots;

    final ItemShopScreen owner;

    SlotTapHandler(ItemShopScreen owner, ImageButton2 item, ItemSlot[] slots) {
        this.owner = owner;
        this.item = item;
        this.slots = slots;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean handled;
        if (this.item.canActivate(command)) {
            // id % 1000 strips the tab part of a tab*1000 + row id, so 2003 selects slot 3.
            ItemSlot item = this.slots[id % 1000];
            new ShopItemScreen(item, (byte) 6).show();
            handled = true;
        } else {
            handled = false;
        }
        // True only when the button accepted the command.
        return handled;
    }
}
