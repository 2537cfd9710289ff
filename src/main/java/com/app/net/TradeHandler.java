/*
 * Handles command group 22 for trading: dispatch routes odd response opcodes to handlers that read
 * text and optional item tables and pass them to a one-shot Listener. The send methods queue
 * requests whose opcode is picked from a mode argument. The listener is installed with setCallback
 * and cleared after one notification.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.f.data.ItemTable;
import com.app.ui.Listener;

/**
 * 命令组 22 的收发处理
 */
public class TradeHandler
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static TradeHandler instance;
    private Listener callback;

    private TradeHandler()
    {
    }

    public static TradeHandler getInstance()
    {
        if (instance == null)
        {
            instance = new TradeHandler();
        }
        return instance;
    }

    /** 通用回调触发：(command << 16) + status，触发后清除回调 */
    private void fireCallback(Packet packet, Object data)
    {
        if (callback != null)
        {
            callback.notify((packet.getCommand() << 16) + packet.getStatus(), data);
            callback = null;
        }
    }

    /** 有回调时回调文本 */
    private void handleReply(Packet packet)
    {
        // The text is read only when a listener is waiting; otherwise the packet body is left
        // unread.
        if (callback != null)
        {
            fireCallback(packet, packet.readString());
        }
    }

    /** 回调文本，状态不为 4 时附带三个 ItemTable */
    private void handleTradeList(Packet packet)
    {
        ObjectList combined = new ObjectList();
        byte status = packet.getStatus();
        combined.add(packet.readString());
        // Status 4 carries only text; any other status adds three ItemTable bodies, so the
        // callback list is [text] or [text, ItemTable[3]].
        if (status != 4)
        {
            ItemTable[] tables = new ItemTable[3];
            for (int i = 0; i < tables.length; i++)
            {
                tables[i] = new ItemTable();
                tables[i].load(packet);
            }
            combined.add(tables);
        }
        fireCallback(packet, combined);
    }

    /** 回调文本 */
    private void handleReply25(Packet packet)
    {
        fireCallback(packet, packet.readString());
    }

    /** 按操作码分发响应 */
    public void dispatch(Packet packet)
    {
        switch (packet.getOpcode())
        {
            // Opcodes without a case fall to default and are ignored.
            default:
                break;
            case 23:
                handleTradeList(packet);
                break;
            case 1:
            case 3:
            case 7:
            case 9:
            case 19:
            case 21:
                handleReply(packet);
                break;
            case 25:
                handleReply25(packet);
                break;
        }
    }

    /** 发送两个字节，mode 为 0 时用操作码 0，否则用 2 */
    public void sendTradeAction(byte oldId, byte newId, int mode)
    {
        Packet p = new Packet();
        // mode 0 selects opcode 0; any other value, negatives included, selects 2.
        p.setCommand(ByteUtils.bytesToShort((byte)22, mode == 0 ? (byte)0 : (byte)2));
        p.writeByte(oldId);
        p.writeByte(newId);
        PacketWriter.getInstance().enqueue(p);
    }

    /** 设置一次性回调 */
    public void setCallback(Listener listener)
    {
        this.callback = listener;
    }

    public void sendClose()
    {
        Packet p = new Packet();
        // Opcode 32 with an empty body.
        p.setCommand(ByteUtils.bytesToShort((byte)22, (byte)32));
        PacketWriter.getInstance().enqueue(p);
    }

    /** 发送两个字节，mode 为 0 时用操作码 6，否则用 8 */
    public void sendTradeOffer(byte oldId, byte newId, int mode)
    {
        Packet p = new Packet();
        // Same mode rule, choosing opcode 6 or 8.
        p.setCommand(ByteUtils.bytesToShort((byte)22, mode == 0 ? (byte)6 : (byte)8));
        p.writeByte(oldId);
        p.writeByte(newId);
        PacketWriter.getInstance().enqueue(p);
    }

    public void sendCancel()
    {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte)22, (byte)24));
        PacketWriter.getInstance().enqueue(p);
    }

    /** 发送两个字节，mode 为 0 时用操作码 18，否则用 20 */
    public void sendTradeConfirm(byte oldId, byte newId, int mode)
    {
        Packet p = new Packet();
        // Same mode rule, choosing opcode 18 or 20.
        p.setCommand(ByteUtils.bytesToShort((byte)22, mode == 0 ? (byte)18 : (byte)20));
        p.writeByte(oldId);
        p.writeByte(newId);
        PacketWriter.getInstance().enqueue(p);
    }
}
