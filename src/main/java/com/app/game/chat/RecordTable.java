/*
 * Holds one table of named records and named groups, loaded from one packet. load replaces all
 * arrays. It reads a byte count of records, each with an id, a name and flag bits, then a byte
 * count of groups, each with a kind, a name and a label. namesByFlag and pairsByFlag select the
 * records whose flags carry a given bit, keeping table order.
 */
package com.app.game.chat;

import com.app.net.Packet;

import java.lang.reflect.Array;

public class RecordTable {
    private static RecordTable instance;
    public byte count;
    public int[] ids;
    public String[] names;
    public short[] flags;
    public short[][] pairs;
    public byte groupCount;
    public byte[] groupKinds;
    public String[] groupNames;
    public String[] groupLabels;

    private RecordTable() {
    }

    public static RecordTable getInstance() {
        if (instance == null) {
            instance = new RecordTable();
        }
        return instance;
    }

    // flag 1..5 is tested against bit 4..0
    private boolean hasFlag(short flags, byte flag) {
        int bitPos;
        switch (flag) {
            case (byte) 1:
                bitPos = 4;
                break;
            case (byte) 2:
                bitPos = 3;
                break;
            case (byte) 3:
                bitPos = 2;
                break;
            case (byte) 4:
                bitPos = 1;
                break;
            case (byte) 5:
                bitPos = 0;
                break;
            default:
                return false;
        }
        // Flags 18 (binary 10010) has bits 4 and 1 set, so flags 1 and 4 match and flag 2 does
        // not; flags outside 1 to 5 never match.
        return (flags & (1 << bitPos)) != 0;
    }

    public void load(Packet packet) {
        this.count = packet.readByte();
        // Every array is reallocated, so data from an earlier load is discarded.
        this.ids = new int[this.count];
        this.names = new String[this.count];
        this.flags = new short[this.count];
        // A count-by-2 short array; each row starts as the record's own index followed by 0.
        this.pairs = (short[][]) Array.newInstance(Short.TYPE, new int[]{this.count, 2});
        for (byte i = (byte) 0; i < this.count; i = (byte) (i + 1)) {
            this.ids[i] = packet.readInt();
            this.names[i] = packet.readString();
            this.flags[i] = packet.readShort();
            this.pairs[i][0] = (short) i;
            this.pairs[i][1] = (short) 0;
        }
        this.groupCount = packet.readByte();
        this.groupKinds = new byte[this.groupCount];
        this.groupNames = new String[this.groupCount];
        this.groupLabels = new String[this.groupCount];
        for (byte g = (byte) 0; g < this.groupCount; g = (byte) (g + 1)) {
            this.groupKinds[g] = packet.readByte();
            this.groupNames[g] = packet.readString();
            this.groupLabels[g] = packet.readString();
        }
    }

    /**
     * Counts matches first to size the result exactly, then fills it in table order; no matches
     * give an empty array.
     */
    public String[] namesByFlag(byte flag) {
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                count++;
            }
        }
        String[] result = new String[count];
        int idx = 0;
        for (int i2 = 0; i2 < this.count; i2++) {
            if (hasFlag(this.flags[i2], flag)) {
                result[idx] = this.names[i2];
                idx++;
            }
        }
        return result;
    }

    public short[][] pairsByFlag(byte flag) {
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            if (hasFlag(this.flags[i], flag)) {
                count++;
            }
        }
        short[][] result = new short[count][];
        int idx = 0;
        for (int i2 = 0; i2 < this.count; i2++) {
            if (hasFlag(this.flags[i2], flag)) {
                // Rows are the table's own arrays, so writing into a returned row changes the
                // table.
                result[idx] = this.pairs[i2];
                idx++;
            }
        }
        return result;
    }
}
