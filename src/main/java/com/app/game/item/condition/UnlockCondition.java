/*
 * Item filter for unlock-style subtypes measured against a target item. Mode 10 accepts subType
 * 501 at once, and modes 0 to 3 accept subType 501 or 807 unless the item has the target's itemId.
 * Everything else is rejected.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;

public class UnlockCondition implements ItemFilter {

    private int mode;
    private ItemSlot target;

    public UnlockCondition(int mode, ItemSlot target) {
        this.mode = mode;
        this.target = target;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        // Special case when mode == 10
        if (mode == 10) {
            // A mode 10 item without subType 501 falls through, and because 10 lies outside 0 to 3
            // it ends rejected.
            if (slot.item.subType == 501) {
                return true;
            }
        }

        // Main range check
        if (getMode() >= 0 && getMode() <= 3) {

            // Same item id -> false
            if (slot.item.itemId == target.item.itemId) {
                return false;
            }

            // subType 501 or 807 -> true
            if (slot.item.subType == 501 || slot.item.subType == 807) {
                return true;
            }
        }

        return false;
    }

}
