/*
 * Click listener for a PropertyPanel slot that opens ShopItemScreen with mode -1 for the ItemSlot
 * at outer.skills[id].
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.dialog.ShopItemScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SlotActionHandler implements ArrowListener {

    final PropertyPanel outer;
    private final ItemSlot2 position;

    SlotActionHandler(PropertyPanel sc, ItemSlot2 item) {
        this.outer = sc;
        this.position = item;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean consumed;
        if (this.position.canActivate(command)) {
            // The event id is used directly as the slot index.
            ItemSlot entry = this.outer.skills[id];
            if (entry != null) {
                new ShopItemScreen(entry, (byte) -1).show();
            }
            // The event is consumed even when the slot is empty and nothing opens.
            consumed = true;
        } else {
            consumed = false;
        }
        return consumed;
    }
}
