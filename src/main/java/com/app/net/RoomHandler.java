/*
 * Decodes replies for a payment-related command group and passes results both to the one-shot
 * listener and to shared screens and managers: PayManager, RechargeScreen and ChargeNotice.
 * dispatch selects a reader by opcode and ignores the rest. The send methods build request packets
 * and queue them on PacketWriter, using either ByteUtils.bytesToShort or a literal command.
 */
package com.app.net;

import com.app.ui.Listener;
import com.app.f.payment.PayManager;
import com.app.f.payment.TriggerTable;
import com.app.recharge.RechargeScreen;
import com.app.sdk.charge.ChargeNotice;
import com.app.font.ByteUtils;

public class RoomHandler {
	private static RoomHandler	instance;
	/**
	 * Package-private, so other classes in com.app.net can read or replace the pending listener
	 * directly.
	 */
	Listener					callback;

	public static RoomHandler getInstance() {
		if (instance == null) {
			instance = new RoomHandler();
		}
		return instance;
	}

	// Notifies the pending listener once; key is command in the high 16 bits plus status.
	private void invokeCallback(Packet packet, Object result) {
		if (callback != null) {
			callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
			callback = null;
		}
	}

	/**
	 * A leading byte is read first so the count byte lands in place; that many TriggerTables then
	 * read themselves, followed by two strings, and the listener receives {items, massJiontHost,
	 * userId}.
	 */
	private void handleItemArray(Packet packet) {
		byte inStockCount = packet.readByte();
		byte count = packet.readByte();
		TriggerTable[] items = new TriggerTable[count];
		for (int i = 0; i < count; i++) {
			items[i] = new TriggerTable();
			items[i].read(packet);
		}

		String massJiontHost = packet.readString();
		String userId = packet.readString();

		invokeCallback(packet, new Object[] { items, massJiontHost, userId });
	}

	private void handleStringResult(Packet packet) {
		String s = packet.readString();
		invokeCallback(packet, s);
	}

	/**
	 * Title, content and duration are read in that order into ChargeNotice; the listener gets null
	 * and learns the outcome only from the key.
	 */
	private void handleClearResult(Packet packet) {

		ChargeNotice.getInstance().setTitle(packet.readString());
		ChargeNotice.getInstance().setContent(packet.readString());
		ChargeNotice.getInstance().setDuration(packet.readShort());
		invokeCallback(packet, null);
	}

	/**
	 * Reads a pay-type byte and six strings; three go to PayManager, and the others plus the pay
	 * type as text form params, e.g. payType 2 makes the last element "2". The same array goes to
	 * RechargeScreen and the listener.
	 */
	private void handleStringTriple(Packet packet) {
		byte payType = packet.readByte();
		String jump = packet.readString();
		String buynum = packet.readString();
		String saledesc = packet.readString();
		String gameOrder = packet.readString();
		String extraData = packet.readString();
		String channelCode = packet.readString();
		PayManager.getInstance().setGameOrder(gameOrder);
		PayManager.getInstance().setExtraData(extraData);
		PayManager.getInstance().setChannelCode(channelCode);
		String[] params = new String[] { jump, buynum, saledesc, String.valueOf(payType) };

		RechargeScreen.getInstance().setTextLines(params);

		invokeCallback(packet, params);
	}

	/**
	 * Writes the two ints and then the two strings in parameter order.
	 */
	public void sendRoomRequest(int jieGuoBiaoShi, int ZhuangTaiXinXBiaoshi4Bian, String zifuchuanBiaoShi,
			String isYES) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 18, (byte) 2));

		packet.writeInt(jieGuoBiaoShi);
		packet.writeInt(ZhuangTaiXinXBiaoshi4Bian);
		packet.writeString(zifuchuanBiaoShi);
		packet.writeString(isYES);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void setCallback(Listener callback) {
		this.callback = callback;
	}

	public void dispatch(Packet packet) {
		switch (packet.getOpcode()) {
		case 0x01:
			handleItemArray(packet);
			break;
		case 0x03:
			handleStringResult(packet);
			break;
		case 0x05:
			handleStringTriple(packet);
			break;
		case 0x10:
			handleClearResult(packet);
			break;
		}
	}

	/**
	 * Body is the single short id.
	 */
	public void sendShortAction(short id) {
		Packet packet = new Packet();
		packet.setCommand((short) 4617);
		packet.writeShort(id);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendRequest() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 18, (byte) 4));
		PacketWriter.getInstance().enqueue(packet);
	}
}
