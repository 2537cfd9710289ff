/*
 * Holds a catalogue of items read from one network packet, kept as a single shared instance. load
 * reads a group count, then for each group an item count, then each item's fields in a fixed
 * order. The fields go into parallel arrays indexed [group][item], so the pair g,i means the same
 * item in every array. Each item's slot is parsed by ItemSlot.read, which reads the item's own
 * info from the same stream before the remaining fields are read here.
 */
package com.app.f.item;

import com.app.net.Packet;

public class ItemCatalog {
    
    /**
     * Created on the first getInstance call and returned by every later call, so all callers share
     * the arrays that load fills.
     */
    private static ItemCatalog instance;

    public byte groupCount;

    /**
     * Overwritten for each group during load, so afterwards it holds only the last group's item
     * count; the size of each group is the length of its inner arrays.
     */
    public byte itemCount;

    public byte[][] kinds;

    public ItemSlot[][] slots;

    public short[][] shortValues;

    public int[][] costs;

    public int[][] sellPrices;

    public int[][] weights;

    public int[][] durations;

    public byte[][] flags;

    public byte[][] levels;

    public int[][] rangeMins;

    public int[][] rangeMaxs;

    public int[][] extraA;

    public int[][] extraB;

    /**
     * Attribute count per item; when it is zero or negative, that item's entries in attrNames,
     * attrTypes and attrValues stay null.
     */
    public byte[][] attrCount;

    public String[][][] attrNames;

    public byte[][][] attrTypes;

    public short[][][] attrValues;

    public byte mode;

    private ItemCatalog() {
        this.mode = 0;
    }

    public static ItemCatalog getInstance() {
        if (instance == null) {
            instance = new ItemCatalog();
        }
        return instance;
    }

    /**
     * Reads must follow the exact order in which the sender wrote the data, because an added or
     * reordered read shifts every later field. Counts are signed bytes, so there are at most 127
     * groups, 127 items per group and 127 attributes per item.
     */
    public void load(Packet p) {
        this.groupCount = p.readByte();
        // With a zero or negative group count nothing is allocated, and the arrays keep whatever
        // an earlier load left, or null.
        if (this.groupCount > 0) {
            this.kinds = new byte[this.groupCount][];
            this.slots = new ItemSlot[this.groupCount][];
            this.shortValues = new short[this.groupCount][];
            this.costs = new int[this.groupCount][];
            this.sellPrices = new int[this.groupCount][];
            this.weights = new int[this.groupCount][];
            this.durations = new int[this.groupCount][];
            this.flags = new byte[this.groupCount][];
            this.levels = new byte[this.groupCount][];
            this.rangeMins = new int[this.groupCount][];
            this.rangeMaxs = new int[this.groupCount][];
            this.extraA = new int[this.groupCount][];
            this.extraB = new int[this.groupCount][];
            this.attrCount = new byte[this.groupCount][];
            this.attrNames = new String[this.groupCount][][];
            this.attrTypes = new byte[this.groupCount][][];
            this.attrValues = new short[this.groupCount][][];
            int total = 0;
            for (int g = 0; g < this.groupCount; g++) {
                // A negative item count makes the allocations below throw
                // NegativeArraySizeException.
                this.itemCount = p.readByte();
                this.kinds[g] = new byte[this.itemCount];
                this.slots[g] = new ItemSlot[this.itemCount];
                this.shortValues[g] = new short[this.itemCount];
                this.costs[g] = new int[this.itemCount];
                this.sellPrices[g] = new int[this.itemCount];
                this.weights[g] = new int[this.itemCount];
                this.durations[g] = new int[this.itemCount];
                this.flags[g] = new byte[this.itemCount];
                this.levels[g] = new byte[this.itemCount];
                this.rangeMins[g] = new int[this.itemCount];
                this.rangeMaxs[g] = new int[this.itemCount];
                this.extraA[g] = new int[this.itemCount];
                this.extraB[g] = new int[this.itemCount];
                this.attrCount[g] = new byte[this.itemCount];
                this.attrNames[g] = new String[this.itemCount][];
                this.attrTypes[g] = new byte[this.itemCount][];
                this.attrValues[g] = new short[this.itemCount][];
                for (int i = 0; i < this.itemCount; i++) {
                    this.kinds[g][i] = p.readByte();
                    // ItemSlot.read consumes the item info bytes before the short value below is
                    // read.
                    this.slots[g][i] = ItemSlot.read(p);
                    // Catalogue slots leave out the unusable overlay and the bound-item lock in
                    // ItemSlot.drawIcon, but the grade frame is still drawn.
                    this.slots[g][i].showFrame = false;
                    this.shortValues[g][i] = p.readShort();
                    this.costs[g][i] = p.readInt();
                    this.sellPrices[g][i] = p.readInt();
                    this.weights[g][i] = p.readInt();
                    this.durations[g][i] = p.readInt();
                    this.flags[g][i] = p.readByte();
                    this.levels[g][i] = p.readByte();
                    this.rangeMins[g][i] = p.readInt();
                    this.rangeMaxs[g][i] = p.readInt();
                    this.extraA[g][i] = p.readInt();
                    this.extraB[g][i] = p.readInt();
                    this.attrCount[g][i] = p.readByte();
                    if (this.attrCount[g][i] > 0) {
                        this.attrNames[g][i] = new String[this.attrCount[g][i]];
                        this.attrTypes[g][i] = new byte[this.attrCount[g][i]];
                        this.attrValues[g][i] = new short[this.attrCount[g][i]];
                        // Each attribute is a string name, then a byte type, then a short value,
                        // read in that order.
                        for (int j = 0; j < this.attrCount[g][i]; j++) {
                            this.attrNames[g][i][j] = p.readString();
                            this.attrTypes[g][i][j] = p.readByte();
                            this.attrValues[g][i][j] = p.readShort();
                        }
                    }
                    total++;
                    total = (short) total;
                }
            }
            return;
        }
    }
}
