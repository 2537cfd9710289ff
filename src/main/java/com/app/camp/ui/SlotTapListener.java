/*
 * Opens a RequirementTip for a tapped shop grid cell. It decodes the cell id into group and slot,
 * then passes the slot's item together with its kind and short value from the catalog.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.ui.dialog.RequirementTip;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class SlotTapListener implements ArrowListener {
    private final ImageButton2 slot;
    private final ItemSlot[] items;
    final ShopScreen outer;

    SlotTapListener(ShopScreen shop, ImageButton2 button, ItemSlot[] itemSlots) {
        this.outer = shop;
        this.slot = button;
        this.items = itemSlots;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int itemIndex) {
        if (slot.canActivate(arrow)) {
            byte groupIdx = (byte) (itemIndex / 1000);
            byte slotIdx = (byte) (itemIndex % 1000);
            // This indexes with itemIndex % 1000 directly, which equals slotIdx while the slot is
            // below 128.
            ItemSlot entry = this.items[itemIndex % 1000];
            byte shortValue = (byte) outer.shopData.shortValues[groupIdx][slotIdx];
            // Prints the short value, truncated to a byte, to standard output.
            System.out.println(shortValue);
            (new RequirementTip(entry, (byte) 8, outer.shopData, outer.shopData.kinds[groupIdx][slotIdx], outer.shopData.shortValues[groupIdx][slotIdx], groupIdx, slotIdx)).show();
            return true;
        } else {
            return false;
        }
    }
}
