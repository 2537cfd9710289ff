/*
 * Decodes a group of server replies and builds the matching requests for command group 19.
 * dispatch picks a handler by opcode. Most handlers read one string or a small structure and pass
 * it to the registered listener. A few fill shared tables (SettingsTable, CodeTable) or append a
 * chat record without notifying. The listener is one-shot because the first notification clears
 * it, so a caller must call setCallback before each request whose reply it wants.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.data.record.CodeTable;
import com.app.data.record.EventRecord;
import com.app.data.record.NpcRecord;
import com.app.data.record.SettingsTable;
import com.app.game.chat.ChatLog;
import com.app.game.chat.ItemDef;
import com.app.ui.Listener;

public class PacketHandler {
    /**
     * Holds the listener for a single reply; notifyCallback sets it back to null after use.
     */
    private Listener callback;
    private static PacketHandler instance = null;

    private PacketHandler() {
    }

    /**
     * The key puts the command in the upper 16 bits and adds the status. Because callback is
     * nulled after the call, later replies are dropped until setCallback is called again.
     */
    private void notifyCallback(Packet packet, Object result) {
        if (this.callback != null) {
            this.callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
            this.callback = null;
        }
    }

    private void handleTextReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * On status 0 the type byte doubles as the entry count. The arrays are sized max(0, type), so
     * a negative count gives empty arrays and the loop does not run. Status 1 resets the table. No
     * listener is notified.
     */
    private void handleTableData(Packet packet) {
        if (packet.getStatus() == 0) {
            SettingsTable table = SettingsTable.getInstance();
            table.title = packet.readString();
            table.defaultValue = packet.readByte();
            table.label = packet.readString();
            table.type = packet.readByte();
            table.codes = new byte[Math.max(0, table.type)];
            table.values = new int[Math.max(0, table.type)];
            for (int i = 0; i < table.type; i++) {
                table.codes[i] = packet.readByte();
                table.values[i] = packet.readInt();
            }
        } else if (packet.getStatus() == 1) {
            SettingsTable.reset();
        }
    }

    /**
     * Status 0 parses an NpcRecord from the rest of the packet. Any other status notifies with
     * null, which still uses up the one-shot listener.
     */
    private void handleRecordReply(Packet packet) {
        if (packet.getStatus() == 0) {
            notifyCallback(packet, new NpcRecord(packet));
        } else {
            notifyCallback(packet, null);
        }
    }

    /**
     * Delivers the int as a decimal string, paired with the text. For a non-zero status nothing is
     * read and the listener stays set.
     */
    private void handleStringPairReply(Packet packet) {
        if (packet.getStatus() == 0) {
            notifyCallback(packet, new String[]{String.valueOf(packet.readInt()), packet.readString()});
        }
    }

    private void handleMessageReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * Status 0 builds a list holding the map id, the npc id and the count as strings, followed by
     * a nested list of EventRecords. When a listener was set, that first call clears it, so the
     * trailing null notification does nothing. For other statuses the trailing call is the only
     * one and delivers null.
     */
    private void handleShortTableReply(Packet packet) {
        if (packet.getStatus() == 0) {
            short mapId = packet.readShort();
            short npcId = packet.readShort();
            byte count = packet.readByte();
            ObjectList data = new ObjectList();
            ObjectList records = new ObjectList();
            data.add(String.valueOf((int) mapId));
            data.add(String.valueOf((int) npcId));
            data.add(String.valueOf((int) count));
            for (int i = 0; i < count; i++) {
                records.add(new EventRecord(packet));
            }
            data.add(records);
            notifyCallback(packet, data);
        }
        notifyCallback(packet, null);
    }

    private void handleNoticeReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * Only the inviter and guild names are kept. The int and byte fields around them are read and
     * discarded to keep the read position aligned. The names are placed into a fixed invitation
     * text, which is appended to the chat log with no listener call.
     */
    private void handleGuildInvite(Packet packet) {
        packet.readInt();
        String inviterName = packet.readString();
        packet.readByte();
        packet.readByte();
        packet.readByte();
        packet.readByte();
        packet.readInt();
        String guildName = packet.readString();
        ItemDef msg = new ItemDef();
        msg.qualityCode = 1;
        msg.name = "[" + inviterName + "]邀请您加入[" + guildName + "]公会";
        msg.level = 0;
        msg.typeCode = 6;
        ChatLog.getInstance().records.add(msg);
    }

    private void handleDetailReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * As in handleTableData, the mode byte is the entry count; each entry is a key byte, a name
     * and a short. Other statuses leave the table untouched and read nothing.
     */
    private void handleIndexedTable(Packet packet) {
        if (packet.getStatus() == 0) {
            SettingsTable table = SettingsTable.getInstance();
            table.mode = packet.readByte();
            table.keys = new byte[Math.max(0, table.mode)];
            table.names = new String[Math.max(0, table.mode)];
            table.shorts = new short[Math.max(0, table.mode)];
            for (int i = 0; i < table.mode; i++) {
                table.keys[i] = packet.readByte();
                table.names[i] = packet.readString();
                table.shorts[i] = packet.readShort();
            }
            return;
        }
    }

    private void handleStatusReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    private void handleCountReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    private void handleNameReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * CodeTable parses the remaining bytes itself, and no listener is notified.
     */
    private void forwardToSubHandler(Packet packet) {
        CodeTable.getInstance().load(packet);
    }

    /**
     * Any positive status carries text; zero or a negative status delivers null.
     */
    private void handleOptionalText(Packet packet) {
        if (packet.getStatus() > 0) {
            notifyCallback(packet, packet.readString());
        } else {
            notifyCallback(packet, null);
        }
    }

    private void handleValueReply(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * The layout matches what sendByteArrays writes: type, count, then a byte and an int per
     * entry. The type is delivered as a string alongside the two arrays, and a negative count
     * gives empty arrays.
     */
    private void handleByteArrayReply(Packet packet) {
        byte type = packet.readByte();
        byte count = packet.readByte();
        byte[] codes = new byte[Math.max(0, count)];
        int[] values = new int[Math.max(0, count)];
        for (int i = 0; i < count; i++) {
            codes[i] = packet.readByte();
            values[i] = packet.readInt();
        }
        notifyCallback(packet, new Object[]{String.valueOf(type), codes, values});
    }

    private void handleStatusText(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    private void handleErrorText(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * Here the count is an int, unlike the byte counts elsewhere; a negative count yields an empty
     * array.
     */
    private void handleStringArray(Packet packet) {
        if (packet.getStatus() == 0) {
            int count = packet.readInt();
            String[] items = new String[Math.max(0, count)];
            for (int i = 0; i < count; i++) {
                items[i] = packet.readString();
            }
            notifyCallback(packet, items);
            return;
        }
        notifyCallback(packet, null);
    }

    /**
     * Only status 1 notifies; for any other status the listener stays set for a later reply.
     */
    private void handleConditionalText(Packet packet) {
        if (packet.getStatus() == 1) {
            notifyCallback(packet, packet.readString());
        }
    }

    public void sendQuery(byte status) {
        Packet packet = new Packet();
        // A status-only request with no body, using sub-code 20.
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 20));
        packet.setStatus(status);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendBytePair(byte byte1, byte byte2) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 80));
        packet.writeByte(byte1);
        packet.writeByte(byte2);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendBytePairText(byte byte1, byte byte2, String text) {
        Packet packet = new Packet();
        // Both bytes are written before the text, so the receiver reads them in that order.
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 0));
        packet.writeByte(byte1);
        packet.writeByte(byte2);
        packet.writeString(text);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendByteText(byte page, String text) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 38));
        packet.setStatus(page);
        packet.writeString(text);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * codes.length is written as one byte. values must have at least as many entries as codes, or
     * the loop throws ArrayIndexOutOfBoundsException.
     */
    public void sendByteArrays(byte type, byte[] codes, int[] values) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 52));
        packet.writeByte(type);
        packet.writeByte((byte) codes.length);
        for (int i = 0; i < codes.length; i++) {
            packet.writeByte(codes[i]);
            packet.writeInt(values[i]);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendId(int id) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 16));
        packet.writeInt(id);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendIdByte(int id, byte key) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 54));
        packet.writeInt(id);
        packet.writeByte(key);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Must be called before each request whose reply is wanted, because the listener is cleared
     * after one notification.
     */
    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    /**
     * Only the listed odd opcodes are handled, and opcode 65 hands the packet to CodeTable.
     * Anything else is ignored without reading the packet.
     */
    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 1:
                handleTextReply(packet);
                return;
            case 3:
                handleTableData(packet);
                return;
            case 7:
                handleStringPairReply(packet);
                return;
            case 17:
                handleNoticeReply(packet);
                return;
            case 19:
                handleGuildInvite(packet);
                return;
            case 21:
                handleDetailReply(packet);
                return;
            case 25:
                handleStatusReply(packet);
                return;
            case 33:
                handleOptionalText(packet);
                return;
            case 35:
                handleShortTableReply(packet);
                return;
            case 37:
                handleRecordReply(packet);
                return;
            case 39:
                handleMessageReply(packet);
                return;
            case 41:
                handleIndexedTable(packet);
                return;
            case 49:
                handleStatusText(packet);
                return;
            case 51:
                handleByteArrayReply(packet);
                return;
            case 53:
                handleErrorText(packet);
                return;
            case 55:
                handleCountReply(packet);
                return;
            case 57:
                handleNameReply(packet);
                return;
            case 65:
                forwardToSubHandler(packet);
                return;
            case 81:
                handleValueReply(packet);
                return;
            case 97:
                handleConditionalText(packet);
                return;
            case 99:
                handleStringArray(packet);
                return;
            default:
                return;
        }
    }

    /**
     * Created on the first call and shared afterwards, so every caller uses the same one-shot
     * listener.
     */
    public static PacketHandler getInstance() {
        if (instance == null) {
            instance = new PacketHandler();
        }
        return instance;
    }

    public void sendShort(short value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 6));
        packet.writeShort(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The two shorts are written in argument order.
     */
    public void sendShortPair(short a, short b) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 34));
        packet.writeShort(a);
        packet.writeShort(b);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The empty-body requests differ only in sub-code: 36 here, and 40, 24 and 64 in sendEmptyC,
     * sendEmptyD and sendEmptyE.
     */
    public void sendEmptyB() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 36));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendByteOp50(byte op) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 50));
        packet.writeByte(op);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The byte is written before the string, so the receiver must expect that order.
     */
    public void sendByteTextOp48(byte op, String text) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 48));
        packet.writeByte(op);
        packet.writeString(text);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendBytePairOp96(byte slot, byte type) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 96));
        packet.writeByte(slot);
        packet.writeByte(type);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendIdOp56(int memberId) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 56));
        packet.writeInt(memberId);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendEmptyC() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 40));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendByteOp98(byte op) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 98));
        packet.writeByte(op);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Same layout as sendIdOp56, differing only in sub-code 32.
     */
    public void sendIdOp32(int memberId) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 32));
        packet.writeInt(memberId);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendEmptyD() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 24));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendEmptyE() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 19, (byte) 64));
        PacketWriter.getInstance().enqueue(packet);
    }
}
