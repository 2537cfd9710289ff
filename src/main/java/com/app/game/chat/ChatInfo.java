/*
 * Decodes one chat metadata record from a Packet.
 */
package com.app.game.chat;

import com.app.net.Packet;

public class ChatInfo {
    public byte level;
    public String sender;
    public int timestamp;
    public byte type;
    public boolean visible;

    /**
     * Fields are read in stream order: type, sender, visibility flag, level, timestamp. The flag
     * is true only when its byte equals 1.
     */
    public static ChatInfo read(Packet packet) {
        ChatInfo info = new ChatInfo();
        info.type = packet.readByte();
        info.sender = packet.readString();
        info.visible = packet.readByte() == 1;
        info.level = packet.readByte();
        info.timestamp = packet.readInt();
        return info;
    }
}
