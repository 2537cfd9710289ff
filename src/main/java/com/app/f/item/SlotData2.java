/*
 * Decodes a count-prefixed list of records into parallel arrays, so index i in every array
 * describes the same record. Each record is an ItemSlot followed by one byte, four shorts and one
 * int, read in that order. A count of zero leaves every array empty.
 */
package com.app.f.item;

import com.app.net.Packet;

public class SlotData2 {

    public ItemSlot[] items;

    public byte[] kinds;
    public short[] widths;
    public short[] heights;
    public short[] offsets;
    public short[] speeds;
    public int[] ids;

    public void load(Packet packet) {

        // A negative count makes the first allocation throw NegativeArraySizeException before any
        // record is read.
        short count = packet.readShort();

        items = new ItemSlot[count];

        kinds = new byte[count];
        widths = new short[count];
        heights = new short[count];
        offsets = new short[count];
        speeds = new short[count];
        ids = new int[count];

        for (int i = 0; i < count; i++) {
            items[i] = ItemSlot.read(packet);
            items[i].showFrame = false;

            kinds[i] = packet.readByte();

            widths[i] = packet.readShort();
            heights[i] = packet.readShort();
            offsets[i] = packet.readShort();
            speeds[i] = packet.readShort();

            ids[i] = packet.readInt();
        }
    }

}
