package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;
import com.app.f.level.section.MapSection;

public class SlotChainCondition implements ItemFilter {

    private int mode;
    private MapSection party;

    public SlotChainCondition(int mode, MapSection party) {
        this.mode = mode;
        this.party = party;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        if (mode == 10) {
            return slot.item.type == 100 || slot.item.type == 200;
        }

        // Mode 0 ignores the party and accepts type 700 with subType 702.
        if (getMode() == 0) {
            return slot.item.type == 700 && slot.item.subType == 702;
        }

        // party.entries is read in this range check only after party is known to be non-null; a
        // null party is rejected for any mode other than 0 and 10.
        if (getMode() >= 1 && party != null && getMode() <= party.entries.length) {

            if (party == null) {
                return false;
            }

            // Modes are 1-based: mode 1 compares with entries[0], and mode equal to entries.length
            // compares with the last entry.
            return slot.item.iconName.equals(party.entries[mode - 1].item.iconName);
        }

        return false;
    }

}
