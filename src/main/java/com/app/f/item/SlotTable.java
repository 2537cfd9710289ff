/*
 * Keeps up to six SlotData2 tables in one shared instance, indexed by a byte id, and hands out
 * their arrays. The getters return the stored table's own arrays rather than copies. An id outside
 * 0 to 5 throws ArrayIndexOutOfBoundsException.
 */
package com.app.f.item;

public class SlotTable {

    private static SlotTable instance;

    private SlotData2[] slots = new SlotData2[6];

    public static boolean verbose = false;
    public String label;

    private SlotTable() {
    }

    public static SlotTable getInstance() {
        if (instance == null) {
            instance = new SlotTable();
        }
        return instance;
    }

    public void setSlot(SlotData2 slot, byte id) {
        this.slots[id] = slot;
    }

    public ItemSlot[] getItems(byte id) {
        // setSlot must have stored a table for this id first, because an unset id holds null and
        // this dereference throws NullPointerException.
        return slots[id].items;
    }

    public short[] getWidths(byte id) {
        return slots[id].widths;
    }

    public short[] getHeights(byte id) {
        return slots[id].heights;
    }

    public short[] getOffsets(byte id) {
        return slots[id].offsets;
    }

    public short[] getSpeeds(byte id) {
        return slots[id].speeds;
    }

    public byte[] getKinds(byte id) {
        return slots[id].kinds;
    }

    public int[] getIds(byte id) {
        return slots[id].ids;
    }

}
