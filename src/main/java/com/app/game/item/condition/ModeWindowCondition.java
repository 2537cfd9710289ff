/*
 * Item filter keyed by mode: mode 10 accepts items of type 100 or 200, modes 0 to 3 accept only
 * subType 803, and every other mode rejects.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;

public class ModeWindowCondition implements ItemFilter {

    private int mode;

    public ModeWindowCondition(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        if (getMode() == 10) {
            return slot.item.type == 100 || slot.item.type == 200;
        }

        if (getMode() >= 0 && getMode() <= 3) {
            return slot.item.subType == 803;
        }

        return false;
    }

}
