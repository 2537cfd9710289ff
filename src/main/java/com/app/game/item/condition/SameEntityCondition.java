/*
 * Accepts an item when its icon name equals the target's; a candidate with a null icon name throws
 * NullPointerException.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;

public class SameEntityCondition implements ItemFilter {

    private ItemSlot target;

    public SameEntityCondition(ItemSlot target) {
        this.target = target;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        return slot.item.iconName.equals(target.item.iconName);
    }

}
