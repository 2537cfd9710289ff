/*
 * Decodes inventory and equipment replies from the server and builds the matching requests.
 * dispatch picks a handler by opcode. Each handler reads its fields from the packet in a fixed
 * order and writes them into shared singletons such as ItemList, LimitedItemList, EquipSlots and
 * PlayerStats. Many handlers then pass a result to the registered Listener, keyed by command and
 * status. The send methods build a packet whose command combines group 3 with a sub-code, write
 * the arguments in order, and hand the packet to PacketWriter's queue.
 */
package com.app.net;

import com.app.avatar.Avatar;
import com.app.cache.BinPicCache;
import com.app.font.ByteUtils;
import com.app.font.RichText;
import com.app.render.ItemStyles;
import com.app.f.item.EquipSlots;
import com.app.f.item.EquipmentList;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.LimitedItemList;
import com.app.f.item.PlayerStats;
import com.app.game.chat.NoticeBar;
import com.app.player.stats.Hero;
import com.app.rolecreate.RoleAppearance;
import com.app.camp.ui.PropertyScreen2;
import com.app.ui.Listener;

public class ItemPacketHandler {
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * listener.
     */
    private static ItemPacketHandler instance;
    /**
     * Holds a single listener that stays registered after each notification until setCallback
     * replaces it. PacketHandler behaves differently and clears its listener after one use.
     */
    private Listener callback;

    private ItemPacketHandler() {
    }

    public static ItemPacketHandler getInstance() {
        if (instance == null) {
            instance = new ItemPacketHandler();
        }
        return instance;
    }

    /**
     * The key puts the command in the upper 16 bits and adds the status; for example, command 5
     * with status 2 gives 5*65536+2 = 327682. Nothing happens when no listener is set.
     */
    private void notifyCallback(Packet packet, Object result) {
        if (callback != null) {
            callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
        }
    }

    /**
     * The capacity short is read before the entries, then a count byte. ItemSlot.read must consume
     * exactly one slot's bytes so that the next entry lines up. A zero or negative count appends
     * nothing.
     */
    private void handleBagItems(Packet packet) {
        short limit = packet.readShort();
        ((LimitedItemList) LimitedItemList.getLimitedInstance()).setCapacity(limit);
        byte count = packet.readByte();
        for (int i = 0; i < count; i++) {
            ItemSlot slot = ItemSlot.read(packet);
            LimitedItemList.getLimitedInstance().append(slot);
        }
    }

    /**
     * PlayerStats reads the whole packet itself, and no listener is notified.
     */
    private void delegateToPanel(Packet packet) {
        PlayerStats.getInstance().applyUpdate(packet);
    }

    /**
     * The appearance is read only when the hero's avatar exists; otherwise its bytes are left
     * unread and nothing changes.
     */
    private void handleDungeonInfo(Packet packet) {
        Avatar avatar = Hero.getInstance().heroStats;
        if (avatar != null) {
            RoleAppearance roleAppearance = new RoleAppearance();
            roleAppearance.read(packet);
            avatar.setLayerSpec(roleAppearance, Hero.getInstance().info.sex);
            // Runs only after the new layer spec has been applied to the avatar.
            BinPicCache.getInstance().onInit();
        }
    }

    private void handleItemStockUpdate(Packet packet) {
        // Status 0 carries a sub-type byte. Sub-type 0 adds each parsed slot, 2 replaces the entry
        // with the same item id, and 1 lists slot and amount pairs to subtract. Any other sub-type
        // reads nothing more. The listener is notified whatever the status.
        if (packet.getStatus() == 0) {
            byte type = packet.readByte();
            short slot;
            int count;
            byte i;
            switch (type) {
                case 0:
                case 2:
                    count = packet.readByte();
                    for (i = 0; i < count; i++) {
                        ItemSlot itemSlot = ItemSlot.read(packet);
                        // Sub-types 0 and 2 share this parsing loop and differ only in how each
                        // parsed slot is stored.
                        if (type == 0) {
                            ItemList.getInstance().add(itemSlot);
                        } else {
                            ItemList.getInstance().replace(itemSlot.item.itemId, itemSlot);
                        }
                    }
                    break;

                case 1:
                    count = packet.readByte();
                    for (i = 0; i < count; i++) {
                        slot = packet.readShort();
                        byte amount = packet.readByte();
                        // Each amount arrives as one signed byte, so a single entry subtracts at
                        // most 127.
                        ItemList.getInstance().removeQuantity((int) slot, (int) amount);
                    }
                    break;

                default:
                    break;
            }
        }
        notifyCallback(packet, null);
    }

    private void handleItemUse(Packet packet) {
        // The status chooses the target: 0 reloads the item list, 1 and 2 both reload equipment
        // slots, and 3 sets a new item-list capacity and then resizes. Other statuses change
        // nothing. The listener is notified in every case.
        if (packet.getStatus() == 0) {
            ItemList.getInstance().load(packet);
        } else if (packet.getStatus() == 1) {
            EquipmentList.getInstance().loadSlots(packet);
        } else if (packet.getStatus() == 2) {
            EquipmentList.getInstance().loadSlots(packet);
        } else if (packet.getStatus() == 3) {
            short capacity = packet.readShort();
            ItemList.getInstance().capacity = capacity;
            ItemList.getInstance().resize();
        }
        notifyCallback(packet, null);
    }

    private void handleItemStatus(Packet packet) {
        // The slot number is read first for every status, so an error reply's message starts after
        // it.
        short slotNum = packet.readShort();
        String message = null;
        if (packet.getStatus() == 0) {
            // The item-type byte is mapped to an equipment position before the item is looked up
            // in the bag.
            byte itemType = packet.readByte();
            byte slotPos = EquipSlots.slotForType(itemType);
            ItemSlot item = ItemList.getInstance().findBySlot(slotNum);
            // If no item sits at that slot, the type byte has still been consumed, nothing moves,
            // and the listener gets null.
            if (item != null) {
                item.setHighlighted(false);
                if (!item.item.isBound()) {
                    item.item.bind();
                }
                item.item.slot = itemType;
                // The item is placed into its equipment position and then dropped from the bag
                // list by its item id. After that it is marked state 1 with a count of 1.
                EquipSlots.getInstance().equipSlot(slotPos, item);
                ItemList.getInstance().removeSlot(item.item.itemId);
                item.item.state = 1;
                item.count = 1;
            }
        } else {
            message = packet.readString();
        }
        notifyCallback(packet, message);
    }

    /**
     * On success the packet carries the bag slot and the amount used up, which are subtracted
     * locally. Any other status carries only a message for the listener.
     */
    private void handleBoxResult(Packet packet) {
        String message = null;
        switch (packet.getStatus()) {
            case 0:
                short slot = packet.readShort();
                byte amount = packet.readByte();
                ItemList.getInstance().removeQuantity((int) slot, (int) amount);
                break;

            default:
                message = packet.readString();
                break;
        }
        notifyCallback(packet, message);
    }


    /**
     * The reply names no slot, so the slot cleared is whichever one PropertyScreen2 has selected
     * when the reply arrives. That selection must not change between the request and the reply.
     */
    private void handleSlotUpdate(Packet packet) {
        String message = null;
        switch (packet.getStatus()) {
            case 0:
                int slot = PropertyScreen2.getInstance().getSelectedIndex();
                EquipSlots.getInstance().clearSlot(slot);
                break;

            default:
                message = packet.readString();
                break;
        }
        notifyCallback(packet, message);
    }

    /**
     * On success this builds one rich-text string: a fixed header line, a gold line only when the
     * amount is positive, then one line per item. Each item line shows its name colored by quality
     * followed by "*qty". "/m" separates lines and is left off after the last item. Other statuses
     * pass the server's message instead.
     */
    private void handleLootMessage(Packet packet) {
        String message = null;
        StringBuffer buffer = null;
        switch (packet.getStatus()) {
            case 0:
                buffer = new StringBuffer("成功打开宝箱");
                buffer.append("/m");
                int gold = packet.readInt();
                if (gold > 0) {
                    buffer.append("获得魔币").append(gold).append("/m");
                }
                byte count = packet.readByte();
                for (int i = 0; i < count; i++) {
                    String itemName = packet.readString();
                    byte color = packet.readByte();
                    short qty = packet.readShort();
                    // colorIndex keeps an out-of-range quality byte from indexing past the end of
                    // ItemStyles.colors.
                    String colorStyle = RichText.toColorString(ItemStyles.colors[colorIndex(color)]);
                    buffer.append("获得").append(RichText.colorTag(colorStyle, itemName)).append("*").append(qty);
                    if (i != count - 1) {
                        buffer.append("/m");
                    }
                }
                break;

            default:
                message = packet.readString();
                break;
        }
        // buffer is non-null exactly when the status is 0, which matches the case above.
        if (packet.getStatus() == 0) {
            notifyCallback(packet, buffer.toString());
        } else {
            notifyCallback(packet, message);
        }
    }

    /**
     * Each entry starts with a slot id. A known slot updates its item from the packet. An unknown
     * slot is still parsed by ItemSlot.read, only to move past its bytes. After the entries, a
     * flag byte of 1 means a message follows.
     */
    private void handleItemBatch(Packet packet) {
        String message = null;
        short count = packet.readShort();
        for (int i = 0; i < count; i++) {
            ItemSlot item = ItemList.getInstance().findBySlot(packet.readShort());
            // rewind so the item reads its own slot id again
            packet.skip(-2);
            if (item == null) {
                ItemSlot.read(packet);
            } else {
                item.update(packet);
            }
        }
        if (packet.readByte() == 1) {
            message = packet.readString();
        }
        notifyCallback(packet, message);
    }

    private void handleItemLock(Packet packet) {
        String message = null;
        switch (packet.getStatus()) {
            // The slot is removed from the bag list even when no item was found there. The new id
            // is read before the null check, so the packet is consumed the same way in both cases.
            case 0:
                short slot = packet.readShort();
                ItemSlot item = ItemList.getInstance().findBySlot(slot);
                ItemList.getInstance().removeSlot((int) slot);
                short newId = packet.readShort();
                if (item == null) {
                    break;
                }
                item.item.itemId = newId;
                if (!item.item.isBound()) {
                    item.item.bind();
                }
                // The found item now carries the new id and is bound, and it is moved into the
                // limited list.
                LimitedItemList.getLimitedInstance().append(item);
                break;

            default:
                message = packet.readString();
                break;
        }
        notifyCallback(packet, message);
    }

    private void handleItemRemove(Packet packet) {
        String message = null;
        switch (packet.getStatus()) {
            case 0:
                short slot = packet.readShort();
                // Success removes the slot from the limited list, not from the main item list.
                LimitedItemList.getLimitedInstance().removeSlot((int) slot);
                break;

            default:
                message = packet.readString();
                break;
        }
        notifyCallback(packet, message);
    }

    /**
     * In this reply the amount byte comes before the slot short. For a non-zero status nothing is
     * read and no listener is called.
     */
    private void handleQuantityUpdate(Packet packet) {
        if (packet.getStatus() == 0) {
            byte amount = packet.readByte();
            short slot = packet.readShort();
            ItemList.getInstance().setQuantity(slot, amount);
            notifyCallback(packet, null);
        }
    }

    /**
     * Each entry is a quality byte followed by a text, posted to the notice bar in that quality's
     * color. No listener is called.
     */
    private void handleItemSwap(Packet packet) {
        byte count = packet.readByte();
        for (int i = 0; i < count; i++) {
            byte color = packet.readByte();
            String text = packet.readString();
            NoticeBar.getInstance().add(ItemStyles.colors[colorIndex(color)], text);
        }
    }

    /**
     * Falls back to index 0 for negative or too-large values; with five colors, 3 stays 3 while -1
     * and 9 both give 0.
     */
    private static int colorIndex(byte color) {
        return color >= 0 && color < ItemStyles.colors.length ? color : 0;
    }


    /**
     * For each entry, an equipment-position byte and an int are read, and the int is stored into
     * that item's stats.posX. Empty positions are skipped, but their bytes are still consumed.
     */
    private void handleTextReply(Packet packet) {
        byte count = packet.readByte();
        for (int i = 0; i < count; i++) {
            byte slotPos = packet.readByte();
            int durability = packet.readInt();
            ItemSlot equipSlot = EquipSlots.getInstance().itemAt(slotPos);
            if (equipSlot != null) {
                equipSlot.item.stats.posX = durability;
            }
        }
    }

    /**
     * The whole reply is one string, passed straight to the listener.
     */
    private void handleNameList(Packet packet) {
        notifyCallback(packet, packet.readString());
    }

    /**
     * Only the odd opcodes listed here are handled. Opcode 19 goes straight to EquipSlots.load.
     * Any other opcode is dropped without reading the packet.
     */
    public void dispatch(Packet packet) {
        switch (packet.getOpcode()) {
            case 1:
                handleItemStockUpdate(packet);
                return;
            case 3:
                handleBoxResult(packet);
                return;
            case 5:
                handleQuantityUpdate(packet);
                return;
            case 7:
                handleItemStatus(packet);
                return;
            case 9:
                handleSlotUpdate(packet);
                return;
            case 17:
                handleItemUse(packet);
                return;
            case 19:
                EquipSlots.getInstance().load(packet);
                return;
            case 21:
                handleItemRemove(packet);
                return;
            case 23:
                handleBagItems(packet);
                return;
            case 25:
                handleItemLock(packet);
                return;
            case 33:
                handleTextReply(packet);
                return;
            case 35:
                delegateToPanel(packet);
                return;
            case 37:
                handleDungeonInfo(packet);
                return;
            case 39:
                handleItemBatch(packet);
                return;
            case 49:
                handleLootMessage(packet);
                return;
            case 51:
                handleNameList(packet);
                return;
            case 53:
                handleItemSwap(packet);
                return;
            default:
                return;
        }
    }

    public void sendBagInit(byte flag) {
        Packet packet = new Packet();
        // The command combines group 3 with sub-code 8. The body buffer is sized to three bytes
        // before the flag byte is written.
        packet.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 8));
        packet.setData(new byte[3]);
        packet.writeByte(flag);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * The status field carries the first argument, and the body holds only the id.
     */
    public void sendItemQueryByte(byte status, short id) {
        Packet packet = new Packet();
        packet.setStatus(status);
        packet.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 38));
        packet.writeShort(id);
        PacketWriter.getInstance().enqueue(packet);
    }

    public void sendItemUseByte(byte status, short id, byte qty) {
        Packet packet = new Packet();
        packet.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 6));
        packet.setStatus(status);
        // The three-byte body fits exactly the short id followed by the quantity byte.
        packet.setData(new byte[3]);
        packet.writeShort(id);
        packet.writeByte(qty);
        PacketWriter.getInstance().enqueue(packet);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    public void sendItemInfoRequest(short id) {
        Packet msg = new Packet();
        msg.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 24));
        msg.writeShort(id);
        PacketWriter.getInstance().enqueue(msg);
    }

    /**
     * The body is the id short followed by the count byte, with no status set here.
     */
    public void sendItemCountByte(short id, byte count) {
        Packet msg = new Packet();
        msg.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 2));
        msg.writeShort(id);
        msg.writeByte(count);
        PacketWriter.getInstance().enqueue(msg);
    }

    /**
     * Only the low 8 bits of count are sent, in the status field; for example, 300 becomes (byte)
     * 300 = 44. The body holds just the id.
     */
    public void sendItemCountInt(short id, int count) {
        Packet msg = new Packet();
        msg.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 48));
        msg.setStatus((byte) count);
        msg.writeShort(id);
        PacketWriter.getInstance().enqueue(msg);
    }

    /**
     * There is no body; the bag type travels in the status field.
     */
    public void sendBagOpenByte(byte bagType) {
        Packet msg = new Packet();
        msg.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 16));
        msg.setStatus(bagType);
        PacketWriter.getInstance().enqueue(msg);
    }

    public void sendItemDiscard(short id) {
        Packet msg = new Packet();
        msg.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 20));
        msg.writeShort(id);
        PacketWriter.getInstance().enqueue(msg);
    }

    /**
     * Deducts one unit from the local item list before the request is queued, so the list changes
     * without waiting for a reply.
     */
    public void sendItemEquip(short id) {
        ItemList.getInstance().removeQuantity(id, 1);
        Packet msg = new Packet();
        msg.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 4));
        msg.writeShort(id);
        PacketWriter.getInstance().enqueue(msg);
    }

    /**
     * Same layout as sendItemDiscard, differing only in sub-code 50.
     */
    public void sendItemSell(short id) {
        Packet msg = new Packet();
        msg.setCommand(ByteUtils.bytesToShort((byte) 3, (byte) 50));
        msg.writeShort(id);
        PacketWriter.getInstance().enqueue(msg);
    }
}
