/*
 * Decodes server responses for command group 15 and builds its outgoing requests, through one
 * lazily created instance. dispatch routes each incoming packet by opcode to a handler that reads
 * fields in wire order, updates PetScene or PlayTimer state, and may pass a result to the one-shot
 * Listener. The listener is installed with setCallback before a request is sent and is cleared
 * after its first notification, so each later reply needs a fresh setCallback. Every opcode
 * handled on receipt is odd, while every request built here uses an even opcode and is queued
 * through PacketWriter.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.f.item.ItemSlot;
import com.app.pet.PetInfo;
import com.app.pet.PetScene;
import com.app.battle.skill.SkillInfo;
import com.app.main.task.PlayTimer;
import com.app.ui.Listener;

/**
 * 命令组 15 的收发处理
 */
public class ItemHandler2
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ItemHandler2 instance;
    /**
     * Pending one-shot listener; while it is null, replies are still parsed for their side effects
     * but nobody is notified.
     */
    private Listener callback;

    private ItemHandler2()
    {
    }

    public static ItemHandler2 getInstance()
    {
        if (instance == null)
        {
            instance = new ItemHandler2();
        }
        return instance;
    }

    /** 通用回调触发：(command << 16) + status，触发后清除回调 */
    private void fireCallback(Packet packet, Object data)
    {
        if (callback != null)
        {
            // The key puts the command in the upper 16 bits and adds the signed status, e.g.
            // command C with status 2 gives C*65536+2, and status -1 gives C*65536-1.
            callback.notify((packet.getCommand() << 16) + packet.getStatus(), data);
            // Cleared after notifying so one listener never receives a second reply.
            callback = null;
        }
    }

    /** 回调文本 */
    private void handleReply99(Packet packet)
    {
        // The argument is evaluated before fireCallback runs, so the text is consumed even when no
        // listener is waiting.
        fireCallback(packet, packet.readString());
    }

    /** 类型 1：逐条扣减物品数量；否则读取物品列表 */
    private void handleItemList(Packet packet)
    {
        // Type 1 carries count pairs of (short slot, byte amount) applied as local decrements; any
        // other type carries full ItemSlot records that overwrite PetScene.items at each record's
        // own slot index.
        byte type = packet.readByte();
        if (type == 1)
        {
            // Counts are signed bytes, so zero or a byte above 127 (read as negative) makes the
            // loop run zero times.
            byte count = packet.readByte();
            for (int i = 0; i < count; i++)
            {
                short slot = packet.readShort();
                byte num = packet.readByte();
                PetScene.getInstance().reduceItem(slot, num);
            }
        }
        else
        {
            byte count = packet.readByte();
            ObjectList list = new ObjectList(count, 1);
            for (int i = 0; i < count; i++)
            {
                ItemSlot item = ItemSlot.read(packet);
                // The array index comes from the record rather than the loop counter, so records
                // may arrive in any order.
                PetScene.getInstance().items[item.item.slot] = item;
                list.add(item);
            }
        }
    }

    /** 读取 SkillInfo 列表 */
    private void handleMapItems(Packet packet)
    {
        // The timer is paused before parsing, as opcode 5 in dispatch also does before opening the
        // scene.
        PlayTimer.getInstance().setPaused();
        SkillInfo[] arr = new SkillInfo[packet.readByte()];
        for (int i = 0; i < arr.length; i++)
        {
            arr[i] = SkillInfo.parse(packet);
        }
        PetScene.setSources(arr);
    }

    /** 读取两个槽位的物品 */
    private void handleEquipSlots(Packet packet)
    {
        // A leading byte is read and discarded.
        packet.readByte();
        byte count = packet.readByte();
        // Fixed two-entry array indexed by each record's slot, so slots must be 0 or 1; positions
        // with no record stay null when fewer than two arrive.
        ItemSlot[] arr = new ItemSlot[2];
        for (int i = 0; i < count; i++)
        {
            ItemSlot item = ItemSlot.read(packet);
            arr[item.item.slot] = item;
        }
        PetScene.setItems(arr);
    }

    /** 成功时回调 [状态, 宠物列表]，否则回调文本 */
    private void handlePetList(Packet packet)
    {
        // A status 0 body is a byte, a count and that many PetInfo records, and the callback gets
        // [that byte as a String, ObjectList of PetInfo]; any other status carries only text.
        if (packet.getStatus() == 0)
        {
            Object[] arr = new Object[2];
            byte stat = packet.readByte();
            byte count = packet.readByte();
            ObjectList list = new ObjectList(count, 1);
            for (int i = 0; i < count; i++)
            {
                PetInfo pet = new PetInfo(packet);
                list.add(pet);
            }
            arr[0] = String.valueOf(stat);
            arr[1] = list;
            fireCallback(packet, arr);
        }
        else
        {
            fireCallback(packet, packet.readString());
        }
    }

    /** 操作码 17 回调文本 */
    private void handleReply17(Packet packet)
    {
        fireCallback(packet, packet.readString());
    }

    /** 操作码 71 回调文本 */
    private void handleReply71(Packet packet)
    {
        fireCallback(packet, packet.readString());
    }

    /** 操作码 73 回调文本 */
    private void handleReply73(Packet packet)
    {
        fireCallback(packet, packet.readString());
    }

    /** 跳过一个字节后回调文本，成功时刷新场景 */
    private void handleSceneReply(Packet packet)
    {
        packet.readByte();
        // The listener is notified before sleep runs on success, so it sees the scene as it was
        // before that call.
        fireCallback(packet, packet.readString());
        if (packet.getStatus() == 0)
        {
            PetScene.getInstance().sleep();
        }
    }

    /** 刷新场景 */
    private void handleSceneRefresh(Packet packet)
    {
        PetScene.getInstance().sleep();
    }

    /** 成功时更新状态并刷新 */
    private void handleStatusUpdate(Packet packet)
    {
        // The text is present for every status and precedes the success-only byte, so it is read
        // first; the callback fires after refreshController so the listener sees the new hunger
        // value.
        String text = packet.readString();
        if (packet.getStatus() == 0)
        {
            byte pos = packet.readByte();
            PetScene.getInstance().config.hunger = pos;
            PetScene.getInstance().refreshController();
        }
        fireCallback(packet, text);
    }

    /** 无数据回调 */
    private void handleEmptyReply(Packet packet)
    {
        // Notifies with null data; the listener can tell this reply apart only by its command and
        // status key.
        fireCallback(packet, null);
    }

    /** 成功时更新槽位数值 */
    private void handleDurability(Packet packet)
    {
        // Wire order is the value byte, then the short slot. No callback fires here, so a listener
        // set for this request stays pending.
        if (packet.getStatus() == 0)
        {
            byte status = packet.readByte();
            short slot = packet.readShort();
            PetScene.getInstance().setItemDurability(slot, status);
        }
    }

    /** 成功时清空槽位 */
    private void handleClearSlot(Packet packet)
    {
        // The slot is read for every status because it precedes the text on the wire; only status
        // 0 empties the slot.
        short slot = packet.readShort();
        if (packet.getStatus() == 0)
        {
            PetScene.getInstance().items[slot] = null;
        }
        fireCallback(packet, packet.readString());
    }

    /** 成功时回调七项结果，否则回调文本 */
    private void handleResultDetail(Packet packet)
    {
        if (packet.getStatus() == 0)
        {
            // Wire order is int, int, item, item, byte, item, byte, and the callback array keeps
            // that order, with numbers and flags converted to String and items kept as ItemSlot,
            // e.g. index 4 holds the first flag and index 5 the third item.
            int firstNumber = packet.readInt();
            int secondNumber = packet.readInt();
            ItemSlot firstItem = ItemSlot.read(packet);
            ItemSlot secondItem = ItemSlot.read(packet);
            byte firstFlag = packet.readByte();
            ItemSlot thirdItem = ItemSlot.read(packet);
            byte secondFlag = packet.readByte();
            Object[] arr = new Object[7];
            arr[0] = String.valueOf(firstNumber);
            arr[1] = String.valueOf(secondNumber);
            arr[2] = firstItem;
            arr[3] = secondItem;
            arr[4] = String.valueOf(firstFlag);
            arr[5] = thirdItem;
            arr[6] = String.valueOf(secondFlag);
            fireCallback(packet, arr);
        }
        else
        {
            fireCallback(packet, packet.readString());
        }
    }

    /** 操作码 87 回调文本 */
    private void handleReply87(Packet packet)
    {
        fireCallback(packet, packet.readString());
    }

    /** 操作码 89 回调文本 */
    private void handleReply89(Packet packet)
    {
        fireCallback(packet, packet.readString());
    }

    /** 操作码 97 回调文本 */
    private void handleReply97(Packet packet)
    {
        fireCallback(packet, packet.readString());
    }

    /** 按操作码分发响应 */
    public void dispatch(Packet packet)
    {
        // Opcodes not listed are ignored, leaving any pending listener set.
        switch (packet.getOpcode())
        {
            case 1:
                handlePetList(packet);
                break;
            case 5:
                // The pause comes first so the timer is already stopped when PetScene.open reads
                // the packet.
                PlayTimer.getInstance().setPaused();
                PetScene.open(packet);
                break;
            case 9:
                handleMapItems(packet);
                break;
            case 17:
                handleReply17(packet);
                break;
            case 19:
                handleStateSwitch(packet);
                break;
            case 21:
                handleSceneReply(packet);
                break;
            case 33:
                handleEquipSlots(packet);
                break;
            case 39:
                handleEmptyReply(packet);
                break;
            case 41:
                handleClearSlot(packet);
                break;
            case 49:
                handleItemList(packet);
                break;
            case 53:
                handleDurability(packet);
                break;
            case 65:
                handleStatusUpdate(packet);
                break;
            case 67:
                handleSceneRefresh(packet);
                break;
            case 71:
                handleReply71(packet);
                break;
            case 73:
                handleReply73(packet);
                break;
            case 85:
                handleResultDetail(packet);
                break;
            case 87:
                handleReply87(packet);
                break;
            case 89:
                handleReply89(packet);
                break;
            case 97:
                handleReply97(packet);
                break;
            case 99:
                handleReply99(packet);
                break;
        }
    }

    /** 发送单字节请求 */
    public void sendQueryByte(byte law)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)64));
        // The argument travels in the status field; the packet has no body.
        p.setStatus(law);
        PacketWriter.getInstance().enqueue(p);
    }

    /** 发送两个字节 */
    public void sendPair(byte first, byte second)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)84));
        p.writeByte(first);
        p.writeByte(second);
        PacketWriter.getInstance().enqueue(p);
    }

    /** 设置一次性回调 */
    public void setCallback(Listener listener)
    {
        this.callback = listener;
    }

    public void sendRequestItem(short index)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)98));
        p.writeShort(index);
        PacketWriter.getInstance().enqueue(p);
    }

    /** target 为 1 时附带两个字节 */
    public void sendUseItem(short itemId, byte target, byte dx, byte dy)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)20));
        // target goes in the status field and also shapes the body: with target 1 the body is
        // itemId, dx, dy (4 bytes), otherwise only itemId (2 bytes).
        p.setStatus(target);
        p.writeShort(itemId);
        if (target == 1)
        {
            p.writeByte(dx);
            p.writeByte(dy);
        }
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendMoveItem(short firstSlot, short secondSlot, byte mode)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)38));
        // Body is two shorts, then the mode byte, 5 bytes in all.
        p.writeShort(firstSlot);
        p.writeShort(secondSlot);
        p.writeByte(mode);
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendRefresh()
    {
        Packet p = new Packet();
        // Opcode 0 with an empty body.
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)0));
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendSwap(byte first, byte second)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)88));
        p.writeByte(first);
        p.writeByte(second);
        PacketWriter.getInstance().enqueue(p);
    }

    /** 成功时切换场景状态 */
    public void handleStateSwitch(Packet packet)
    {
        // Only status 0 changes state, and only when a scene instance exists.
        if (packet.getStatus() == 0)
        {
            PetScene pet = PetScene.getInstance();
            if (pet != null)
            {
                pet.setBit((byte)29);
                pet.setActive(true);
                pet.config.state = 1;
            }
        }
    }

    public void sendDiscard(short itemId)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)16));
        p.writeShort(itemId);
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendSort()
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)18));
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendBuy(short itemId)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)70));
        p.writeShort(itemId);
        PacketWriter.getInstance().enqueue(p);
    }

    /** 发送场景配置中的两个字节 */
    public void sendStatus()
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)50));
        // Written in the order hungerLimit, then funLimit.
        p.writeByte(PetScene.getInstance().config.hungerLimit);
        p.writeByte(PetScene.getInstance().config.funLimit);
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendSell(short itemId)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)72));
        p.writeShort(itemId);
        PacketWriter.getInstance().enqueue(p);
    }

    /** 先在本地扣减 1，再发送请求 */
    public void sendSelectItem(short itemId)
    {
        // The local count drops by one before the request is queued, so the item display changes
        // without waiting for a reply; with no scene, only the request is sent.
        if (PetScene.getInstance() != null)
        {
            PetScene.getInstance().reduceItem(itemId, 1);
        }
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)52));
        p.writeShort(itemId);
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendDrop(short itemId)
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)15, (byte)86));
        p.writeShort(itemId);
        PacketWriter.getInstance().enqueue(p);
    }
}
