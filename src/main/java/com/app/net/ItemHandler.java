/*
 * Turns server replies into callback results and builds outgoing requests for one group of
 * commands. dispatch routes each received Packet by opcode to a private handler that reads the
 * body fields in order and passes the result to notifyCallback. notifyCallback hands it to the
 * Listener stored by setCallback and then drops that listener. Each send method builds a command
 * whose first byte is 13 and queues the packet on PacketWriter. A reply that arrives with no
 * listener set is still read, but its result goes nowhere.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.data.player.PlayerInfo;
import com.app.ui.Listener;

public class ItemHandler {

	private static ItemHandler instance;
	private Listener listener;

	private ItemHandler() {
	}

	public static ItemHandler getInstance() {
		if (instance == null) {
			instance = new ItemHandler();
		}
		return instance;
	}

	/**
	 * The key puts the command in the upper 16 bits and adds the status, so command 5 with status
	 * 2 gives 327682. A negative status byte lowers the key rather than setting bits. Clearing the
	 * listener afterwards makes each setCallback good for a single result.
	 */
	private void notifyCallback(Packet packet, Object data) {
		if (listener != null) {
			listener.notify((packet.getCommand() << 16) + packet.getStatus(),
					data);
			listener = null;
		}
	}

	private void handleString(Packet packet) {
		String text = packet.readString();
		notifyCallback(packet, text);
	}

	private void handleInt(Packet packet) {
		// Reads no body; the result is just the status as a decimal string.
		notifyCallback(packet, String.valueOf(packet.getStatus()));
	}

	private void handleItemList(Packet packet) {
		// The count is a signed short, so a negative value reads no rows. Each PlayerInfo consumes
		// its own bytes from the packet, so rows must be built strictly in sequence.
		short size = packet.readShort();
		ObjectList items = new ObjectList();
		for (int i = 0; i < size; i++) {
			PlayerInfo item = new PlayerInfo(packet);
			items.add(item);
		}
		notifyCallback(packet, items);
	}

	private void handleObjectList(Packet packet) {
		short size = packet.readShort();
		ObjectList items = new ObjectList();
		for (int i = 0; i < size; i++) {
			// Differs from handleItemList only in building each entry through PlayerInfo.parse
			// instead of the constructor.
			PlayerInfo item = PlayerInfo.parse(packet);
			items.add(item);
		}
		notifyCallback(packet, items);
	}

	private void handleText(Packet packet) {
		String text = packet.readString();
		notifyCallback(packet, text);
	}

	private void handleTable(Packet packet) {
		// Only status 0 carries a table; any other status reads nothing and leaves the listener
		// set.
		if (packet.getStatus() == 0) {
			ObjectList items = new ObjectList();
			// Layout is an int total and a short row count, then per row an int, two strings and
			// an int. The result is {total as string, list of four-string arrays}.
			int count = packet.readInt();
			short size = packet.readShort();
			for (int i = 0; i < size; i++) {
				int slot = packet.readInt();
				String title = packet.readString();
				String rank = packet.readString();
				int slotIndex = packet.readInt();
				Object[] item = { String.valueOf(slot), title, rank,
						String.valueOf(slotIndex) };
				items.add(item);
			}
			Object[] data = new Object[2];
			data[0] = String.valueOf(count);
			data[1] = items;
			notifyCallback(packet, data);
		}
	}

	public void sendQuery(byte mode) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 13, (byte) 6));
		packet.setStatus(mode);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendItemCount(byte slotIndex, int count) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 13, (byte) 2));
		packet.setStatus(slotIndex);
		packet.writeInt(count);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendItemName(byte status, int index, String name) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 13, (byte) 0));
		packet.setStatus(status);
		packet.writeInt(index);
		packet.writeString(name);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendPair(int status, int value) {
		Packet packet = new Packet();
		// The int status is truncated to a byte, so 300 is sent as 44.
		packet.setStatus((byte) status);
		packet.writeInt(value);
		packet.setCommand(ByteUtils.bytesToShort((byte) 13, (byte) 9));
		PacketWriter.getInstance().enqueue(packet);
	}

	public void setCallback(Listener listener) {
		this.listener = listener;
	}

	/**
	 * Opcodes not listed are ignored and their packet is left unread.
	 */
	public void dispatch(Packet packet) {
		switch (packet.getOpcode()) {
		case 1:
			handleString(packet);
			break;
		case 3:
			handleInt(packet);
			break;
		case 5:
			handleItemList(packet);
			break;
		case 7:
			handleObjectList(packet);
			break;
		case 16:
			handleText(packet);
			break;
		case 18:
			handleTable(packet);
			break;
		}
	}

	public void requestList() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 13, (byte) 4));
		PacketWriter.getInstance().enqueue(packet);
	}

	public void requestDetail() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 13, (byte) 17));
		PacketWriter.getInstance().enqueue(packet);
	}
}
