/*
 * Accepts only items of type 600 and picks subtypes by stage: stage 0 takes 601 or 603, and any
 * other stage takes 602 or 603, so 603 passes at every stage.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;

public class ResultRangeCondition implements ItemFilter {

    private int stage;

    public ResultRangeCondition(int stage) {
        this.stage = stage;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        if (slot.item.type == 600) {

            if (stage == 0) {
                return slot.item.subType == 601 || slot.item.subType == 603;
            }

            return slot.item.subType == 602 || slot.item.subType == 603;
        }

        return false;
    }

}
