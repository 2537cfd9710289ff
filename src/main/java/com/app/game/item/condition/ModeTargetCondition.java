/*
 * Item filter whose test depends on the mode: mode 10 accepts items of type 100 or 200, modes 0 to
 * 4 accept items with the same icon name as the target, and any other mode rejects everything.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;

public class ModeTargetCondition implements ItemFilter {

    private int mode;
    private ItemSlot target;

    public byte kind;

    public ModeTargetCondition(int mode, ItemSlot target) {
        this.mode = mode;
        this.target = target;
    }

    /**
     * The kind is kept for callers only; accept never reads it.
     */
    public ModeTargetCondition(int mode, ItemSlot target, byte kind) {
        this.target = target;
        this.mode = mode;
        this.kind = kind;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        if (mode == 10) {
            return slot.item.type == 100 || slot.item.type == 200;
        }

        if (getMode() >= 0 && getMode() <= 4) {
            return slot.item.iconName.equals(target.item.iconName);
        }

        return false;
    }

}
