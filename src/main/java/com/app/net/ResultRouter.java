/*
 * Handles module 17: request methods build commands from the bytes 17 and an even opcode and
 * enqueue them, while dispatch sends odd-opcode responses to handlers that parse the body and pass
 * one result to the pending Listener. As in GameStateHandler, the callback is cleared after one
 * delivery, so it must be set before each request whose answer is wanted.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.f.data.NpcTable;
import com.app.ui.Listener;

public class ResultRouter {

    private static ResultRouter instance;
    private Listener callback;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private ResultRouter() {
    }

    public static ResultRouter getInstance() {
        if (instance == null) {
            instance = new ResultRouter();
        }
        return instance;
    }

    // Hands the result to the pending callback once, keyed by command and flag.
    private void deliver(Packet packet, Object p) {
        if (callback != null) {
            // Key is command << 16 plus status, e.g. command 3 with status 0 gives 196608.
            callback.notify((packet.getCommand() << 16) + packet.getStatus(), p);
            // One delivery per setCallback; later results are dropped until a new listener is set.
            callback = null;
        }
    }

    private void deliverRaw(Packet packet) {
        deliver(packet, packet.readString());
    }

    public void sendSetSlot(byte col, byte row, byte count) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 17, (byte) 2));
        // The count travels in the status field while column and row go in the body.
        packet.setStatus(count);
        packet.writeByte(col);
        packet.writeByte(row);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendNamedRequest(byte scope, byte category, String name, int id, String text) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 17, (byte) 0));
        packet.writeByte(scope);
        packet.writeByte(category);
        packet.writeString(name);
        packet.writeInt(id);
        packet.writeString(text);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendShortValue(byte col, byte row, short value, byte op) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 17, (byte) 4));
        packet.writeByte(col);
        packet.writeByte(row);
        packet.writeShort(value);
        packet.writeByte(op);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendIndexedRequest(int id, byte flag) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 17, (byte) 6));
        packet.setStatus(flag);
        packet.writeInt(id);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void setCallback(Listener p) {
        callback = p;
    }

    public void sendIndexQuery(int id, byte type) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 17, (byte) 8));
        packet.setStatus(type);
        packet.writeInt(id);
        PacketWriter.getInstance().enqueue(packet);
    }

    void handleList(Packet packet) {
        NpcTable t = new NpcTable();
        // Delivers whatever readEntries parses from the body.
        deliver(packet, t.readEntries(packet));
    }

    void handleOptional(Packet packet) {
        // Only status 0 has a body, parsed by the NpcTable constructor; other statuses deliver
        // null without reading.
        deliver(packet, packet.getStatus() == 0 ? new NpcTable(packet) : null);
    }

    void handleTyped(Packet packet) {
        NpcTable t = new NpcTable();
        // Status 0 delivers the parsed header; any other status delivers a string read from the
        // body.
        if (packet.getStatus() == 0) {
            deliver(packet, t.readHeader(packet));
        } else {
            deliver(packet, packet.readString());
        }
    }

    void handleObject(Packet packet) {
        deliver(packet, packet.readString());
    }

    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 1:
                deliverRaw(packet);
                break;
            case 3:
                handleList(packet);
                break;
            case 5:
                handleOptional(packet);
                break;
            case 7:
                handleTyped(packet);
                break;
            case 9:
                handleObject(packet);
                break;
            // Other opcodes are ignored and their body is left unread.
            default:
                break;
        }
    }
}
