/*
 * Item filter that accepts items whose icon name matches the party entry at the stored slot, with
 * no mode cases and no null or range checks.
 */
package com.app.game.item.condition;

import com.app.f.item.ItemFilter;
import com.app.f.item.ItemSlot;
import com.app.f.level.section.MapSection;

public class SlotSameCondition implements ItemFilter {

    private int slot;
    private MapSection party;

    public SlotSameCondition(int slot, MapSection party) {
        this.slot = slot;
        this.party = party;
    }

    /**
     * Returns the unitSize of entry id and throws when id is outside the entries.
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

        // A null party, or a slot outside the entries, throws here instead of rejecting.
        ItemSlot reference = party.entries[this.slot];

        return slot.item.iconName.equals(reference.item.iconName);
    }

}
