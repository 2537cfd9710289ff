/*
 * Accepts exactly the items of type 500, whatever their other fields hold.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;

public class StatusCodeCondition implements ItemFilter {

    @Override
    public boolean accept(ItemSlot slot) {

        return slot.item.type == 500;
    }

}
