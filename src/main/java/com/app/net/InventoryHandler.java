/*
 * Handles three inventory packets and one request for one shared handler. A title string is stored
 * in SlotTable, an item list fills SlotTable and opens the shop screen, and a string reply is
 * passed to the listener set by setCallback. invokeCallback notifies that listener once and then
 * clears it.
 */
package com.app.net;

import com.app.camp.ui.GameContext;
import com.app.camp.ui.ShopScreen2;
import com.app.f.item.SlotData2;
import com.app.f.item.SlotTable;
import com.app.font.ByteUtils;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;

public class InventoryHandler {
    private static InventoryHandler instance;
    private Listener callback;

    private InventoryHandler() {
    }

    public static InventoryHandler getInstance()
    {
        if (instance == null) {
            instance = new InventoryHandler();
        }
        return instance;
    }

    /**
     * The listener code is the command in the upper 16 bits plus the status, so command c and
     * status s give c * 65536 + s.
     */
    private void invokeCallback(Packet packet, Object result) {
        if (this.callback != null) {
            this.callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
            this.callback = null;
        }
    }

    private void onTitleUpdate(Packet pkt) {
        SlotTable data = SlotTable.getInstance();
        data.label = pkt.readString();
    }

    /**
     * Each entry is a slot index byte followed by the slot's own fields. A count of zero or less
     * stores nothing, but the map helper is still hidden and the shop still opens.
     */
    private void onItemList(Packet pkt) {
        byte count = pkt.readByte();
        for (int i = 0; i < count; i++) {
            byte idx = pkt.readByte();
            SlotData2 slot = new SlotData2();
            slot.load(pkt);
            SlotTable.getInstance().setSlot(slot, idx);
        }
        if (GameContext.getInstance().mapHelper != null) {
            GameContext.getInstance().mapHelper.setShown(false);
        }
        BaseScreen.resumeAudio();
        new ShopScreen2().show();
    }

    private void onStringResponse(Packet pkt) {
        String response = pkt.readString();
        invokeCallback(pkt, response);
    }

    /**
     * Writes the four bytes in parameter order, without a preallocated buffer.
     */
    public void sendSlotSelection(byte notBack, byte s, byte d, byte type) {
        Packet pkt = new Packet();
        pkt.setCommand(ByteUtils.bytesToShort((byte) 12, (byte) 6));
        pkt.writeByte(notBack);
        pkt.writeByte(s);
        pkt.writeByte(d);
        pkt.writeByte(type);
        PacketWriter.getInstance().enqueue(pkt);
    }

    public void setCallback(Listener listener) {
        this.callback = listener;
    }

    public void dispatch(Packet p) {
        switch (p.getOpcode()) {
            case (byte) 1:
                onTitleUpdate(p);
                return;
            case (byte) 5:
                onItemList(p);
                return;
            case (byte) 7:
                onStringResponse(p);
                return;
            default:
                return;
        }
    }

    /**
     * The request carries only the command and no data.
     */
    public void requestItemList() {
        Packet p = new Packet();
        p.setCommand(ByteUtils.bytesToShort((byte) 12, (byte) 4));
        PacketWriter.getInstance().enqueue(p);
    }
}
