/*
 * Builds and sends item-related requests and decodes their replies, reporting results to a single
 * UI listener. The send methods each build a Packet under command group 20 via
 * ByteUtils.bytesToShort, write fields in a fixed order and hand it to the shared PacketWriter
 * queue. Incoming packets enter through dispatch, which picks a handler by opcode; the handler
 * reads the payload in wire order and reports a String, MapSection, SectionHeader, array or
 * ObjectList to the listener. Every opcode dispatch handles is odd and every sub-code the senders
 * use is even. Some handlers clear the listener after one report and others keep it.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.f.item.ItemSlot;
import com.app.f.level.section.MapSection;
import com.app.f.level.section.SectionHeader;
import com.app.ui.Listener;

public class ItemPacketHandler2 {

    /**
     * Lazily created by getInstance and shared afterwards, so the listener below is state shared
     * by every caller.
     */
    private static ItemPacketHandler2 instance;
    /**
     * Receives decoded replies. notifyListener clears it after one report, so a caller must set it
     * again before each request whose reply goes through that path.
     */
    private Listener listener;

    private ItemPacketHandler2() {
    }

    /**
     * Creates the instance on first use and returns the same one on every later call.
     */
    public static ItemPacketHandler2 getInstance() {
        if (instance == null) {
            instance = new ItemPacketHandler2();
        }
        return instance;
    }

    /**
     * Reports data once and then drops the listener, so later replies reach no one until
     * setListener is called again. The tag packs the command into the upper 16 bits and adds the
     * status. For example, command 3 with status 2 gives 3·65536 + 2 = 196610.
     */
    private void notifyListener(Packet packet, Object data) {
        if (listener != null) {
            int tag = (packet.getCommand() << 16) + packet.getStatus();
            listener.notify(tag, data);
            listener = null;
        }
    }

    /**
     * Reads the whole payload as one string and reports it, whatever the status.
     */
    private void handleStringReply(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    /**
     * On success the payload starts with a string and a byte that are read only to move past them,
     * followed by a MapSection. On any other status the payload is just a message string.
     */
    private void handleItemEntry(Packet packet) {
        if (packet.getStatus() == 0) {
            packet.readString();
            packet.readByte();

            MapSection file = new MapSection();
            file.load(packet);
            notifyListener(packet, file);
        } else {
            String text = packet.readString();
            notifyListener(packet, text);
        }
    }

    /**
     * Unlike notifyListener, this keeps the listener after reporting, so further packets of this
     * kind still reach it. With no listener the string is not read.
     */
    private void forwardString(Packet packet) {
        if (listener != null) {
            String text = packet.readString();
            int tag = (packet.getCommand() << 16) + packet.getStatus();
            listener.notify(tag, text);
        }
    }

    /**
     * The count is a signed byte, so at most 127 pairs can be described. A negative count makes
     * the array allocation throw NegativeArraySizeException. The list holds the bytes at index 0
     * and the strings at index 1.
     */
    private void handleByteStringArrays(Packet packet) {
        byte count = packet.readByte();
        byte[] bytes = new byte[count];
        String[] strings = new String[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = packet.readByte();
            strings[i] = packet.readString();
        }
        ObjectList list = new ObjectList();
        list.add(bytes);
        list.add(strings);
        notifyListener(packet, list);
    }

    /**
     * Each entry is read as byte, short, string, byte. The list is stored in a different order,
     * though: strings, second bytes, first bytes, then shorts, at indices 0 to 3. The listener has
     * to index by that stored order.
     */
    private void handleShortArrays(Packet packet) {
        short count = packet.readShort();
        byte[] bytes = new byte[count];
        short[] shorts = new short[count];
        String[] strings = new String[count];
        byte[] bytes2 = new byte[count];
        for (int i = 0; i < count; i++) {
            bytes[i] = packet.readByte();
            shorts[i] = packet.readShort();
            strings[i] = packet.readString();
            bytes2[i] = packet.readByte();
        }
        ObjectList list = new ObjectList();
        list.add(strings);
        list.add(bytes2);
        list.add(bytes);
        list.add(shorts);
        notifyListener(packet, list);
    }

    /**
     * A non-zero status carries only a message string. Status 0 carries an ItemSlot followed by a
     * MapSection, and the two are reported as a two-entry list in that order.
     */
    private void handleItemList(Packet packet) {
        if (packet.getStatus() != 0) {
            String text = packet.readString();
            notifyListener(packet, text);
        } else {
            ItemSlot item = ItemSlot.read(packet);
            MapSection file = new MapSection();
            file.load(packet);
            ObjectList list = new ObjectList();
            list.add(item);
            list.add(file);
            notifyListener(packet, list);
        }
    }

    /**
     * Reports the string while keeping the listener set, the same as forwardString. Nothing is
     * read when no listener is set.
     */
    private void forwardMessage(Packet packet) {
        if (listener != null) {
            String text = packet.readString();
            int tag = (packet.getCommand() << 16) + packet.getStatus();
            listener.notify(tag, text);
        }
    }

    /**
     * Status 0 carries exactly six raw bytes and then a MapSection. Both are read even with no
     * listener, so the payload is always consumed. Another status carries a message that is read
     * only when a listener exists. The listener is kept in both cases.
     */
    private void handleSixByteItem(Packet packet) {
        if (packet.getStatus() == 0) {
            byte[] bytes = new byte[6];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = packet.readByte();
            }
            MapSection file = new MapSection();
            file.load(packet);
            ObjectList list = new ObjectList();
            list.add(bytes);
            list.add(file);
            if (listener != null) {
                int tag = (packet.getCommand() << 16) + packet.getStatus();
                listener.notify(tag, list);
            }
        } else {
            if (listener != null) {
                String text = packet.readString();
                int tag = (packet.getCommand() << 16) + packet.getStatus();
                listener.notify(tag, text);
            }
        }
    }

    /**
     * Status 0 lets the SectionHeader constructor read the payload. Any other status carries a
     * message string.
     */
    private void handleOptionalItem(Packet packet) {
        if (packet.getStatus() == 0) {
            notifyListener(packet, new SectionHeader(packet));
        } else {
            String text = packet.readString();
            notifyListener(packet, text);
        }
    }

    /**
     * The string comes first in the payload in every case. Statuses 0 and 2 also carry an ItemSlot
     * and report [text, item]; every other status reports the text alone.
     */
    private void handleStringWithItem(Packet packet) {
        String text = packet.readString();
        if (packet.getStatus() == 0 || packet.getStatus() == 2) {
            ItemSlot item = ItemSlot.read(packet);
            ObjectList list = new ObjectList();
            list.add(text);
            list.add(item);
            notifyListener(packet, list);
        } else {
            notifyListener(packet, text);
        }
    }

    /**
     * Reads the single message string and reports it through the one-shot path.
     */
    private void handleString(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    /**
     * A positive status reports a message and status 0 reports a MapSection. A negative status
     * matches neither branch: nothing is read and the listener stays set.
     */
    private void handleOptionalRecord(Packet packet) {
        if (packet.getStatus() > 0) {
            String text = packet.readString();
            notifyListener(packet, text);
        } else if (packet.getStatus() == 0) {
            MapSection file = new MapSection();
            file.load(packet);
            notifyListener(packet, file);
        }
    }

    /**
     * The same three-way status split as handleOptionalRecord, with a SectionHeader in place of a
     * MapSection. A negative status leaves the listener untouched.
     */
    private void handleOptionalSpecial(Packet packet) {
        if (packet.getStatus() > 0) {
            String text = packet.readString();
            notifyListener(packet, text);
        } else if (packet.getStatus() == 0) {
            notifyListener(packet, new SectionHeader(packet));
        }
    }

    private void handleStringMsg(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    private void handleStringMsg2(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    /**
     * Status 0 always consumes the MapSection, even with no listener. The error text is read only
     * when a listener is set. Neither branch clears the listener.
     */
    private void handleRecordReply(Packet packet) {
        if (packet.getStatus() == 0) {
            MapSection file = new MapSection();
            file.load(packet);
            if (listener != null) {
                int tag = (packet.getCommand() << 16) + packet.getStatus();
                listener.notify(tag, file);
            }
        } else {
            if (listener != null) {
                String text = packet.readString();
                int tag = (packet.getCommand() << 16) + packet.getStatus();
                listener.notify(tag, text);
            }
        }
    }

    /**
     * The string is read before the status check, so it heads the payload in both cases. Status 0
     * adds an ItemSlot and reports [text, item]. The listener stays set afterwards.
     */
    private void handleItemReply(Packet packet) {
        String text = packet.readString();
        if (packet.getStatus() == 0) {
            ItemSlot item = ItemSlot.read(packet);
            ObjectList list = new ObjectList();
            list.add(text);
            list.add(item);
            if (listener != null) {
                int tag = (packet.getCommand() << 16) + packet.getStatus();
                listener.notify(tag, list);
            }
        } else {
            if (listener != null) {
                int tag = (packet.getCommand() << 16) + packet.getStatus();
                listener.notify(tag, text);
            }
        }
    }

    private void handleStringMsg3(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    private void handleStringMsg4(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    private void handleStringMsg5(Packet packet) {
        String text = packet.readString();
        notifyListener(packet, text);
    }

    /**
     * On status 0 the six fields are read in the order short, int, byte, byte, short, short and
     * widened into one int array, so the listener reads them by index 0 to 5.
     */
    private void handleStatsArray(Packet packet) {
        if (packet.getStatus() == 0) {
            int[] stats = new int[6];
            stats[0] = packet.readShort();
            stats[1] = packet.readInt();
            stats[2] = packet.readByte();
            stats[3] = packet.readByte();
            stats[4] = packet.readShort();
            stats[5] = packet.readShort();
            notifyListener(packet, stats);
        } else {
            String text = packet.readString();
            notifyListener(packet, text);
        }
    }

    /**
     * Status 0 yields {short, int} as an int array. Any other status reads nothing and reports
     * null, which still clears the listener.
     */
    private void handleShortPairArray(Packet packet) {
        if (packet.getStatus() == 0) {
            int[] values = new int[2];
            values[0] = packet.readShort();
            values[1] = packet.readInt();
            notifyListener(packet, values);
        } else {
            notifyListener(packet, null);
        }
    }

    /**
     * Each sender writes fields in exactly the order the parameters are listed, and the receiver
     * reads them by that order.
     */
    public void sendRequestByte(byte value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 16));
        packet.writeByte(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendRequestBytePair(byte first, byte second) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 8));
        packet.writeByte(first);
        packet.writeByte(second);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendRequestByteShort(byte first, byte second, short value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 56));
        packet.writeByte(first);
        packet.writeByte(second);
        packet.writeShort(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The item count is sent as one byte, so the list length must fit in a byte. Each entry is the
     * item id (short) followed by the count (byte), the reverse of the other item-list senders.
     * The list must hold only ItemSlot objects, or the cast throws ClassCastException.
     */
    public void sendItemListRequest(byte b1, byte b2, short s1, ObjectList items) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 2));
        packet.writeByte(b1);
        packet.writeByte(b2);
        packet.writeShort(s1);
        packet.writeByte((byte) items.size());
        for (int i = 0; i < items.size(); i++) {
            ItemSlot item = (ItemSlot) items.get(i);
            packet.writeShort(item.item.itemId);
            packet.writeByte((byte) item.count);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendTwoShorts(byte first, byte second, short val1, short val2) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 68));
        packet.writeByte(first);
        packet.writeByte(second);
        packet.writeShort(val1);
        packet.writeShort(val2);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The header is two bytes and two shorts. Each entry puts count before item id.
     */
    public void sendItemListWithShorts(byte b1, byte b2, short s1, short s2, ObjectList items) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 36));
        packet.writeByte(b1);
        packet.writeByte(b2);
        packet.writeShort(s1);
        packet.writeShort(s2);
        packet.writeByte((byte) items.size());
        for (int i = 0; i < items.size(); i++) {
            ItemSlot item = (ItemSlot) items.get(i);
            packet.writeByte((byte) item.count);
            packet.writeShort(item.item.itemId);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * b1 goes into the packet status rather than the payload, so the payload is only the short.
     */
    public void sendByteShort(byte b1, short s1) {
        Packet packet = new Packet();
        packet.setStatus(b1);
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 4));
        packet.writeShort(s1);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The layout is byte, short, a one-byte count, then count-then-id for each entry.
     */
    public void sendByteShortItems(byte b1, short s1, ObjectList items) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 24));
        packet.writeByte(b1);
        packet.writeShort(s1);
        packet.writeByte((byte) items.size());
        for (int i = 0; i < items.size(); i++) {
            ItemSlot item = (ItemSlot) items.get(i);
            packet.writeByte((byte) item.count);
            packet.writeShort(item.item.itemId);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Replaces any pending listener, so an earlier request's reply will no longer reach the caller
     * that made it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Opcodes not listed here are ignored, and the packet is not read.
     */
    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 5:
                handleStringReply(packet);
                break;
            case 9:
                handleByteStringArrays(packet);
                break;
            case 19:
                handleItemList(packet);
                break;
            case 25:
                forwardMessage(packet);
                break;
            case 67:
                handleItemReply(packet);
                break;
            case 17:
                handleShortArrays(packet);
                break;
            case 73:
                handleStringMsg5(packet);
                break;
            case 3:
                forwardString(packet);
                break;
            case 53:
                handleStringWithItem(packet);
                break;
            case 7:
                handleString(packet);
                break;
            case 71:
                handleStringMsg4(packet);
                break;
            case 69:
                handleStringMsg3(packet);
                break;
            case 49:
                handleSixByteItem(packet);
                break;
            case 35:
                handleOptionalSpecial(packet);
                break;
            case 57:
                handleItemEntry(packet);
                break;
            case 33:
                handleOptionalRecord(packet);
                break;
            case 83:
                handleShortPairArray(packet);
                break;
            case 37:
                handleStringMsg(packet);
                break;
            case 65:
                handleRecordReply(packet);
                break;
            case 55:
                handleStringMsg2(packet);
                break;
            case 51:
                handleOptionalItem(packet);
                break;
            case 81:
                handleStatsArray(packet);
                break;
        }
    }

    public void sendShortRequest(short value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 48));
        packet.writeShort(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The layout is a short, a one-byte count, then count-then-id for each entry.
     */
    public void sendShortItems(short s1, ObjectList items) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 72));
        packet.writeShort(s1);
        packet.writeByte((byte) items.size());
        for (int i = 0; i < items.size(); i++) {
            ItemSlot item = (ItemSlot) items.get(i);
            packet.writeByte((byte) item.count);
            packet.writeShort(item.item.itemId);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendShortPair(short s1, short s2) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 6));
        packet.writeShort(s1);
        packet.writeShort(s2);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendShortPairByte(short s1, short s2, byte b) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 66));
        packet.writeShort(s1);
        packet.writeShort(s2);
        packet.writeByte(b);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The shorts array must be at least as long as bytes, because it is indexed by bytes'
     * positions. Each pair is written as byte then short after a one-byte length.
     */
    public void sendShortBytesShorts(short s1, byte[] bytes, short[] shorts) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 50));
        packet.writeShort(s1);
        packet.writeByte((byte) bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            packet.writeByte(bytes[i]);
            packet.writeShort(shorts[i]);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Sends a header only, with no payload.
     */
    public void sendEmptyRequest() {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 82));
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendByteByteShort(byte b1, byte b2, short s1) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 32));
        packet.writeByte(b1);
        packet.writeByte(b2);
        packet.writeShort(s1);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendByteShortAlt(byte b, short s1) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 18));
        packet.writeByte(b);
        packet.writeShort(s1);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendShortOnly(short s1) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 54));
        packet.writeShort(s1);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Same wire layout as sendShortItems, under a different sub-code.
     */
    public void sendShortItemsAlt(short s1, ObjectList items) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 80));
        packet.writeShort(s1);
        packet.writeByte((byte) items.size());
        for (int i = 0; i < items.size(); i++) {
            ItemSlot item = (ItemSlot) items.get(i);
            packet.writeByte((byte) item.count);
            packet.writeShort(item.item.itemId);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Same layout and length rule as sendShortBytesShorts, under a different sub-code.
     */
    public void sendShortBytesShortsAlt(short s1, byte[] bytes, short[] shorts) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 52));
        packet.writeShort(s1);
        packet.writeByte((byte) bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            packet.writeByte(bytes[i]);
            packet.writeShort(shorts[i]);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Same shape as sendShortRequest, differing only in sub-code.
     */
    public void sendShortRequest64(short value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 64));
        packet.writeShort(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Same shape as sendShortRequest, differing only in sub-code.
     */
    public void sendShortRequest70(short value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 20, (byte) 70));
        packet.writeShort(value);
        PacketWriter.getInstance().enqueue(packet);
    }
}
