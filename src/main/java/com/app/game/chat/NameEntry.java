/*
 * Reads a short id followed by a name string from a Packet into one entry.
 */
package com.app.game.chat;

import com.app.net.Packet;

public class NameEntry {
    public short id;
    public String name;

    public static NameEntry read(Packet packet) {
        NameEntry entry = new NameEntry();
        entry.id = packet.readShort();
        entry.name = packet.readString();
        return entry;
    }
}
