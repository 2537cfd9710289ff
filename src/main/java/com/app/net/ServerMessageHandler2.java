/*
 * Decodes server replies for item, inventory, map-tile and message commands, and builds and queues
 * the matching outgoing requests. A caller registers one Listener with setCallback, sends a
 * request through one of the send methods, and the later reply goes through dispatch, which picks
 * a handler by opcode. Each handler reads the packet body in a fixed field order, updates shared
 * singletons such as ItemList, EquipmentList, Inventory or the map avatars, and passes a result to
 * notifyCallback. That call fires the listener once and then clears it, so each request needs a
 * fresh setCallback before its reply arrives.
 */
package com.app.net;

import com.app.f.geometry.Size;
import com.app.f.item.EquipSlots;
import com.app.f.item.EquipmentList;
import com.app.f.item.Inventory;
import com.app.f.item.ItemCatalog;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.SlotData;
import com.app.f.sprite.Avatar;
import com.app.camp.ui.GameContext;
import com.app.camp.ui.MapView;
import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;

public class ServerMessageHandler2 {
    /**
     * Lazily created shared instance returned by getInstance; the constructor is private, so this
     * is the only way to get one.
     */
    private static ServerMessageHandler2 instance;
    /**
     * Pending listener for the next reply; notifyCallback clears it after one call, and handlers
     * that return without notifying leave it set for a later reply.
     */
    private Listener callback;

    private ServerMessageHandler2() {
    }

    public static ServerMessageHandler2 getInstance() {
        if (instance == null) {
            instance = new ServerMessageHandler2();
        }
        return instance;
    }

    /**
     * Appends every element of the array to the list in index order, so group order in
     * buildFlagItems decides list order.
     */
    private void addItems(ObjectList list, Size[] items) {
        for (int i = 0; i < items.length; i++) {
            list.add(items[i]);
        }
    }

    // The callback fires once; the key combines command (high 16 bits) and status.
    private void notifyCallback(Packet packet, Object result) {
        if (this.callback != null) {
            // For example, command 2 with status 1 gives key 131073. The listener is cleared after
            // notify returns, so a listener set again from inside notify is dropped too.
            this.callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
            this.callback = null;
        }
    }

    /**
     * Returns count entries with width set to effectId and height set to the current GameContext
     * mode, read before each addMode(1) call, so every entry gets the mode value current at its
     * turn.
     */
    private Size[] createItems(int effectId, int count) {
        Size[] items = new Size[count];
        for (int i = 0; i < count; i++) {
            items[i] = new Size();
            items[i].width = effectId;
            items[i].height = GameContext.getInstance().mode;
            GameContext.getInstance().addMode(1);
        }
        return items;
    }

    /**
     * Fills the shared Inventory from the packet on success; any other status reads nothing and
     * leaves the callback pending.
     */
    private void handleBagItems(Packet packet) {
        if (packet.getStatus() == 0) {
            Inventory inventory = Inventory.getInstance();
            inventory.readItems(packet);
            notifyCallback(packet, inventory);
        }
    }

    /**
     * On success the decoded slot is added to ItemList and the listener gets null; otherwise the
     * listener gets the reply's string.
     */
    private void delegateToPanel(Packet packet) {
        Object result = null;
        if (packet.getStatus() == 0) {
            ItemSlot slot = ItemSlot.read(packet);
            ItemList.getInstance().add(slot);
        } else {
            result = packet.readString();
        }
        notifyCallback(packet, result);
    }

    /**
     * Each entry is a short id and a type byte, and only type 0 carries an extra quantity byte, so
     * the reads must follow this order to stay aligned. The listener gets null whatever the
     * status.
     */
    private void handleDungeonInfo(Packet packet) {
        if (packet.getStatus() == 0) {
            short count = packet.readShort();
            for (int i = 0; i < count; i++) {
                short itemId = packet.readShort();
                byte type = packet.readByte();
                if (type == 0) {
                    ItemList.getInstance().removeQuantity(itemId, packet.readByte());
                }
            }
        }
        notifyCallback(packet, null);
    }

    private void handleItemStockUpdate(Packet packet) {
        // Status 4 reads nothing and does not notify, so the listener stays set for a later reply.
        if (packet.getStatus() != 4) {
            notifyCallback(packet, packet.readString());
        }
    }

    /**
     * On success the body lists equipment slot bytes and then a short-counted list of bag slot
     * ids. For each slot that exists, posX is set to posY. Unknown slots are skipped, but their
     * ids are still read, so the stream stays aligned.
     */
    private void handleItemUse(Packet packet) {
        Object result;
        if (packet.getStatus() == 0) {
            int equipCount = packet.readByte();
            for (int i = 0; i < equipCount; i++) {
                ItemSlot slot = EquipSlots.getInstance().itemAt(packet.readByte());
                if (slot != null) {
                    slot.item.stats.posX = slot.item.stats.posY;
                }
            }
            int bagCount = packet.readShort();
            for (int j = 0; j < bagCount; j++) {
                short slotId = packet.readShort();
                ItemSlot bagSlot = ItemList.getInstance().findBySlot(slotId);
                if (bagSlot != null) {
                    bagSlot.item.stats.posX = bagSlot.item.stats.posY;
                }
            }
            // Fixed text passed to the listener after a successful reply.
            result = "修理成功。";
        } else {
            result = packet.readString();
        }
        notifyCallback(packet, result);
    }

    /**
     * Success loads the shared EquipmentList and hands it to the listener; any other status hands
     * over the reply's string.
     */
    private void handleItemStatus(Packet packet) {
        if (packet.getStatus() == 0) {
            EquipmentList list = EquipmentList.getInstance();
            list.load(packet);
            notifyCallback(packet, list);
            return;
        }
        notifyCallback(packet, packet.readString());
    }

    /**
     * readWithItems fills ids, types and items as parallel arrays. For each type-0 entry the slot
     * is added to ItemList and its item's unitSize is removed from EquipmentList under the same
     * id. The listener gets the whole SlotData either way.
     */
    private void handleBoxResult(Packet packet) {
        if (packet.getStatus() == 0) {
            SlotData data = new SlotData();
            data.readWithItems(packet);
            for (int i = 0; i < data.ids.length; i++) {
                if (data.types[i] == 0) {
                    ItemSlot slot = data.items[i];
                    ItemList.getInstance().add(slot);
                    EquipmentList.getInstance().removeQuantity(data.ids[i], slot.item.unitSize);
                }
            }
            notifyCallback(packet, data);
            return;
        }
        notifyCallback(packet, packet.readString());
    }

    /**
     * Like handleBoxResult but read with readBasic. Type-0 entries remove subtypes[i] from
     * ItemList, so here that array holds the quantity for each id.
     */
    private void handleSlotUpdate(Packet packet) {
        if (packet.getStatus() == 0) {
            SlotData data = new SlotData();
            data.readBasic(packet);
            short[] ids = data.ids;
            byte[] types = data.types;
            for (int i = 0; i < ids.length; i++) {
                if (types[i] == 0) {
                    ItemList.getInstance().removeQuantity(ids[i], data.subtypes[i]);
                }
            }
            notifyCallback(packet, data);
            return;
        }
        notifyCallback(packet, packet.readString());
    }

    /**
     * The success string is read and discarded and the listener is never called, so a pending
     * callback survives this reply.
     */
    private void handleAck(Packet packet) {
        if (packet.getStatus() == 0) {
            packet.readString();
        }
    }

    /**
     * No status check: the body is a byte count followed by groups of x, y, visibility and slot
     * fields.
     */
    private void handleTileUpdate(Packet packet) {
        int changes = packet.readByte();
        for (int i = 0; i < changes; i++) {
            // Tile coordinates are converted to pixel positions (16 px tiles).
            short x = (short) ((packet.readByte() << 4) + 8);
            short y = (short) ((packet.readByte() << 4) + 16);
            // All four fields are read even when no avatar sits at the position, so the next group
            // still starts at the right byte.
            Avatar avatar = MapView.getInstance().getEffects().findAvatar(x, y);
            boolean visible = packet.readByte() == 1;
            int slot = packet.readInt();
            if (avatar != null) {
                avatar.visible = visible;
                avatar.setSlot(slot);
                // The avatar's extra list is rebuilt from the slot value set just above, and the
                // mode is then reset to 0 for the next group.
                avatar.extra = buildFlagItems(avatar.slot);
                GameContext.getInstance().setMode(0);
            }
        }
    }

    /**
     * On success the int is passed to the listener as a decimal string; otherwise the reply's
     * string is passed.
     */
    private void handleIntValue(Packet packet) {
        if (packet.getStatus() == 0) {
            notifyCallback(packet, String.valueOf(packet.readInt()));
        } else {
            notifyCallback(packet, packet.readString());
        }
    }

    private void handleText(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    private void handleMessage(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * On success the type byte and text are read first. For types 1 to 8 and 11 to 13 the listener
     * gets {type as string, text}. Any other type notifies no one and calls BaseScreen.resumeAudio
     * instead, keeping the callback pending.
     */
    private void handleTypedMessage(Packet packet) {
        if (packet.getStatus() == 0) {
            boolean credits;
            byte flag1 = packet.readByte();
            String text = packet.readString();
            String[] data = {String.valueOf(flag1), text};
            if (flag1 == 11 || flag1 == 1 || flag1 == 2 || flag1 == 6 ||
                flag1 == 3 || flag1 == 7 || flag1 == 4 || flag1 == 8 ||
                flag1 == 5 || flag1 == 12 || flag1 == 13) {
                notifyCallback(packet, data);
                credits = true;
            } else {
                credits = false;
            }
            if (!credits) {
                BaseScreen.resumeAudio();
            }
        }
    }

    /**
     * Success loads the shared ItemCatalog and passes it to the listener; any other status passes
     * the reply's string.
     */
    private void handleObject(Packet packet) {
        if (packet.getStatus() == 0) {
            ItemCatalog catalog = ItemCatalog.getInstance();
            catalog.load(packet);
            notifyCallback(packet, catalog);
        } else {
            notifyCallback(packet, packet.readString());
        }
        notifyCallback(packet, null);
    }

    /**
     * On success the listener gets {flag as string, name}; on any other status it gets null and
     * nothing is read from the body.
     */
    private void handlePair(Packet packet) {
        Object[] pair = null;
        if (packet.getStatus() == 0) {
            pair = new Object[2];
            byte flag = packet.readByte();
            String name = packet.readString();
            pair[0] = String.valueOf(flag);
            pair[1] = name;
        }
        notifyCallback(packet, pair);
    }

    /**
     * Builds a list of {int as string, text} pairs, up to the count byte. Negative status reads
     * nothing and leaves the callback pending.
     */
    private void handleList(Packet packet) {
        if (packet.getStatus() == 0) {
            ObjectList list = new ObjectList();
            byte count = packet.readByte();
            for (int i = 0; i < count; i++) {
                Object[] item = new Object[2];
                item[0] = String.valueOf(packet.readInt());
                item[1] = packet.readString();
                list.add(item);
            }
            notifyCallback(packet, list);
            return;
        }
        if (packet.status > 0) {
            notifyCallback(packet, packet.readString());
        }
    }

    private void handleString(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * On success the listener gets {text, byte as string}, read in that order. Positive status
     * passes the error string, and negative status does nothing.
     */
    private void handleNamedValue(Packet packet) {
        if (packet.getStatus() == 0) {
            Object[] result = new Object[2];
            result[0] = packet.readString();
            result[1] = String.valueOf(packet.readByte());
            notifyCallback(packet, result);
        } else if (packet.getStatus() > 0) {
            notifyCallback(packet, packet.readString());
        }
    }

    private void handleNotice(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * For each flag bit that is set, a group of entries is added whose width is that bit's value.
     * Before each group the mode is set to a fixed base. Each base exceeds the previous one by
     * that group's count, for example 14 to 21 for the seven-entry 4096 group, so each group's
     * heights fall in their own range whichever bits are set. The first group starts from whatever
     * mode the caller left.
     */
    public ObjectList buildFlagItems(int flags) {
        ObjectList list = new ObjectList();
        if ((flags & 1) != 0) {
            addItems(list, createItems(1, 2));
        }
        GameContext.getInstance().setMode(2);
        if ((flags & 4) != 0) {
            addItems(list, createItems(4, 3));
        }
        GameContext.getInstance().setMode(5);
        if ((flags & 256) != 0) {
            addItems(list, createItems(256, 3));
        }
        GameContext.getInstance().setMode(8);
        if ((524288 & flags) != 0) {
            addItems(list, createItems(524288, 2));
        }
        GameContext.getInstance().setMode(10);
        if ((flags & 2) != 0) {
            addItems(list, createItems(2, 1));
        }
        GameContext.getInstance().setMode(11);
        if ((4194304 & flags) != 0) {
            addItems(list, createItems(4194304, 1));
        }
        GameContext.getInstance().setMode(12);
        if ((flags & 2048) != 0) {
            addItems(list, createItems(2048, 2));
        }
        GameContext.getInstance().setMode(14);
        if ((flags & 4096) != 0) {
            addItems(list, createItems(4096, 7));
        }
        GameContext.getInstance().setMode(21);
        if ((65536 & flags) != 0) {
            addItems(list, createItems(65536, 2));
        }
        GameContext.getInstance().setMode(23);
        if ((flags & 8) != 0) {
            addItems(list, createItems(8, 4));
        }
        GameContext.getInstance().setMode(27);
        if ((flags & 1024) != 0) {
            addItems(list, createItems(1024, 3));
        }
        GameContext.getInstance().setMode(30);
        if ((flags & 64) != 0) {
            addItems(list, createItems(64, 4));
        }
        GameContext.getInstance().setMode(34);
        if ((flags & 8192) != 0) {
            addItems(list, createItems(8192, 3));
        }
        GameContext.getInstance().setMode(37);
        if ((flags & 16384) != 0) {
            addItems(list, createItems(16384, 3));
        }
        GameContext.getInstance().setMode(40);
        if ((131072 & flags) != 0) {
            addItems(list, createItems(131072, 3));
        }
        GameContext.getInstance().setMode(43);
        if ((1048576 & flags) != 0) {
            addItems(list, createItems(1048576, 1));
        }
        GameContext.getInstance().setMode(44);
        if ((262144 & flags) != 0) {
            addItems(list, createItems(262144, 3));
        }
        GameContext.getInstance().setMode(47);
        // One entry of width 0 at base 47 is always added, so the list is never empty even when
        // flags is 0.
        addItems(list, createItems(0, 1));
        return list;
    }

    /**
     * Every sender builds the command from 5 and an operation byte, writes its fields in order and
     * hands the packet to PacketWriter's queue. Nothing waits for a reply here.
     */
    public void sendToggle(byte flag) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 40));
        packet.writeByte(flag);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendPair(byte flag1, byte flag2) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 0));
        packet.writeByte(flag1);
        packet.writeByte(flag2);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendTriple(byte a, byte b, byte c) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 6));
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeByte(c);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The first argument goes into the packet status, not the body. The body holds three bytes, a
     * short and a final byte.
     */
    public void sendExtended(byte a, byte b, byte c, byte d, short value, byte last) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 66));
        packet.setStatus(a);
        packet.writeByte(b);
        packet.writeByte(c);
        packet.writeByte(d);
        packet.writeShort(value);
        packet.writeByte(last);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * No element count is written, unlike sendBatch. Each slot short is followed by its quantity
     * byte, so quantities must be at least as long as slots.
     */
    public void sendBatchWithSlots(byte a, byte b, byte c, short value, short[] slots, byte[] quantities) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 24));
        packet.setStatus(c);
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeShort(value);
        for (int i = 0; i < slots.length; i++) {
            packet.writeShort(slots[i]);
            packet.writeByte(quantities[i]);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The slot count is written from slots.length before the pairs, and quantities must have at
     * least as many entries.
     */
    public void sendBatch(byte a, byte b, byte c, short[] slots, byte[] quantities) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 22));
        packet.setStatus(c);
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeShort((short) slots.length);
        for (int i = 0; i < slots.length; i++) {
            packet.writeShort(slots[i]);
            packet.writeByte(quantities[i]);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendIntParam(byte a, byte b, int value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 56));
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The last argument becomes the status; the body holds two bytes and then the int.
     */
    public void sendIntWithFlag(byte a, byte b, int value, byte f) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 36));
        packet.setStatus(f);
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendStringParam(byte a, byte b, String text) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 72));
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeString(text);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendShortParam(byte a, byte b, short value, byte c) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 2));
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeShort(value);
        packet.writeByte(c);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Uses the same command as sendTriple, with -1 in the third byte position, followed by count
     * and the pairs. The loop trusts count rather than the array lengths, so both arrays need at
     * least count entries.
     */
    public void sendSlots(byte a, byte b, short count, short[] slots, byte[] quantities) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 6));
        packet.writeByte(a);
        packet.writeByte(b);
        packet.writeByte((byte) -1);
        packet.writeShort(count);
        for (int i = 0; i < count; i++) {
            packet.writeShort(slots[i]);
            packet.writeByte(quantities[i]);
        }
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Replaces any listener still pending; only the next reply that notifies will reach it.
     */
    public void setCallback(Listener cb) {
        this.callback = cb;
    }

    /**
     * Opcodes with no case are ignored, and a pending callback stays set.
     */
    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 1:
                handleBagItems(packet);
                return;
            case 3:
                delegateToPanel(packet);
                return;
            case 7:
                handleDungeonInfo(packet);
                return;
            case 9:
                handleItemStockUpdate(packet);
                return;
            case 19:
                handleItemUse(packet);
                return;
            case 21:
                handleItemStatus(packet);
                return;
            case 23:
                handleBoxResult(packet);
                return;
            case 25:
                handleSlotUpdate(packet);
                return;
            case 33:
                handleAck(packet);
                return;
            case 35:
                handleTileUpdate(packet);
                return;
            case 37:
                handleIntValue(packet);
                return;
            case 39:
                handleText(packet);
                return;
            case 41:
                handleTypedMessage(packet);
                return;
            case 53:
                handleList(packet);
                return;
            case 55:
                handleString(packet);
                return;
            case 57:
                handleNamedValue(packet);
                return;
            case 65:
                handleObject(packet);
                return;
            case 67:
                handlePair(packet);
                return;
            case 69:
                handleMessage(packet);
                return;
            case 73:
                handleNotice(packet);
                return;
            default:
                return;
        }
    }

    public void sendSetting(byte flag1, byte flag2) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 68));
        packet.writeByte(flag1);
        packet.writeByte(flag2);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The f argument is sent as status; the two flag bytes form the body.
     */
    public void sendFlagged(byte flag1, byte flag2, byte f) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 8));
        packet.setStatus(f);
        packet.writeByte(flag1);
        packet.writeByte(flag2);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Same layout as sendIntWithFlag, but with operation byte 38.
     */
    public void sendIntFlagged(byte flag1, byte flag2, int value, byte f) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 38));
        packet.setStatus(f);
        packet.writeByte(flag1);
        packet.writeByte(flag2);
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendLevel(int value) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 54));
        packet.writeInt(value);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendToggleOff(byte flag1, byte flag2) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 64));
        packet.writeByte(flag1);
        packet.writeByte(flag2);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The status comes from f, followed by the two flag bytes.
     */
    public void sendOp18(byte flag1, byte flag2, byte f) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 18));
        packet.setStatus(f);
        packet.writeByte(flag1);
        packet.writeByte(flag2);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendOp52(byte flag1, byte flag2) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 52));
        packet.writeByte(flag1);
        packet.writeByte(flag2);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The body order is amount, flag, slotIndex, which differs from the parameter order.
     */
    public void sendOp20(byte flag, byte slotIndex, byte amount) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 5, (byte) 20));
        packet.writeByte(amount);
        packet.writeByte(flag);
        packet.writeByte(slotIndex);
        PacketWriter.getInstance().enqueue(packet);
    }
}
