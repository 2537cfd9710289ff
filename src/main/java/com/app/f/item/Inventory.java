package com.app.f.item;

import com.app.net.Packet;

public class Inventory extends PagedList {

    private static Inventory instance;

    public byte kind;

    private Inventory() {
    }

    /**
     * Not synchronized; creates the instance on first use and again after reset.
     */
    public static Inventory getInstance() {
        if (instance == null) {
            instance = new Inventory();
        }
        return instance;
    }

    // Drops the singleton instance.
    public static void reset() {
        // The next getInstance call builds a fresh instance with no items.
        instance = null;
    }

    // Populates the grid from a server inventory packet.
    public void readItems(Packet packet) {
        kind = packet.readByte();

        // Read as a signed byte, so one packet holds at most 127 items.
        byte size = packet.readByte();

        items = new ItemSlot[size];

        for (int i = 0; i < size; i++) {
            items[i] = ItemSlot.read(packet);
            // Slots read here always start with the frame hidden.
            items[i].showFrame = false;
        }

        // 40 items per page; a partial page counts as a full one
        pageTotal = (byte) (size / 40);

        // For 85 items, 85 / 40 = 2 with remainder 5, giving 3 pages. For 0 items there are 0
        // pages.
        if (size % 40 > 0) {
            pageTotal++;
        }
    }

}
