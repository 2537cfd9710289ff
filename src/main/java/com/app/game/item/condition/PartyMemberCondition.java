/*
 * Item filter that compares candidates against a party entry chosen by slot. Slot 10 accepts type
 * 700 items of subType 701, and slots 0 to 3 accept items whose icon name matches that party
 * entry. Other slots reject, and so does a null party for slots 0 to 3.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;
import com.app.f.level.section.MapSection;

public class PartyMemberCondition implements ItemFilter {

    private int slot;
    private MapSection party;

    public PartyMemberCondition(int slot, MapSection party) {
        this.slot = slot;
        this.party = party;
    }

    /**
     * Copies each entry's unitSize into an array and returns the one at id; a null party or an id
     * outside the entries throws.
     */
    public byte getKind(int id) {
        byte[] kinds = new byte[party.entries.length];

        for (int i = 0; i < kinds.length; i++) {
            kinds[i] = party.entries[i].item.unitSize;
        }

        return kinds[id];
    }

    public int getSlot() {
        return slot;
    }

    @Override
    public boolean accept(ItemSlot slot) {

        if (getSlot() == 10) {
            return slot.item.type == 700 && slot.item.subType == 701;
        }

        if (getSlot() >= 0 && getSlot() <= 3) {

            if (party == null) {
                return false;
            }

            // The slot indexes entries directly, so a party with fewer entries than slot + 1
            // throws here.
            return slot.item.iconName.equals(party.entries[getSlot()].item.iconName);
        }

        return false;
    }

}
