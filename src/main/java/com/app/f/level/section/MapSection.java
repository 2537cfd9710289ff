/*
 * Reads one map section from a packet: load takes a type short and a length int, then loadBody
 * reads a SectionHeader followed by a byte-counted list of item slots.
 */
package com.app.f.level.section;

import com.app.f.item.ItemSlot;
import com.app.net.Packet;

public class MapSection {
   public SectionHeader header;
    public ItemSlot[] entries;
    public int length;
    public short type;

    public void load(Packet stream) {
        this.type = stream.readShort();
        this.length = stream.readInt();
        this.loadBody(stream);
    }

    /**
     * Calling loadBody alone expects the type and length fields to have been consumed already.
     */
    public void loadBody(Packet stream) {
        this.header = new SectionHeader(stream);
        byte count = stream.readByte();
        this.entries = new ItemSlot[count];
        for (int i = 0; i < this.entries.length; ++i) {
            this.entries[i] = ItemSlot.read(stream);
        }
    }
}
