/*
 * Decodes a small record from a Packet by reading kind, mode, an enabled byte (true only when it
 * equals 1) and an int count, in that order; size is never read and keeps its default of 8.
 */
package com.app.game.stats;

import com.app.net.Packet;

public class Descriptor {

    public byte mode;

    public byte kind;

    public byte size = 8;

    public int count;

    public boolean enabled;

    public static Descriptor read(Packet packet) {
        Descriptor descriptor = new Descriptor();
        descriptor.kind = packet.readByte();
        descriptor.mode = packet.readByte();
        descriptor.enabled = packet.readByte() == 1;
        descriptor.count = packet.readInt();
        return descriptor;
    }

}
