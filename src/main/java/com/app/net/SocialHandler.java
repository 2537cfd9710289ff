/*
 * Decodes chat-related replies and builds chat requests. Many readers update shared singletons
 * such as RecordTable, ChatLog, ScrollTicker and BubbleList rather than the listener, while others
 * pass strings or arrays to the one-shot listener set by setCallback. Opcode 0x66 is answered at
 * once with a packet that echoes the request status and carries Hero stats. sendNameRequest,
 * sendIdRequest, sendMessageRequest and sendEquipRequest size the body with setData to the exact
 * number of bytes they then write.
 */
package com.app.net;

import com.app.ui.Label;
import com.app.ui.Listener;
import com.app.game.chat.BubbleList;
import com.app.game.chat.ChatLog;
import com.app.game.chat.ItemDef;
import com.app.game.chat.RecordTable;
import com.app.game.chat.ScrollTicker;
import com.app.f.item.ItemSlot;
import com.app.player.stats.Hero;
import com.app.camp.ui.OwnerScreen;
import com.app.camp.ui.GuideController;
import com.app.ui.dialog.TextDialog;
import com.app.font.ByteUtils;
import com.app.font.ObjectList;
import com.app.font.UiHelper;

public class SocialHandler {

	private static SocialHandler instance;
	private Listener callback;

	private SocialHandler() {
	}

	public static SocialHandler getInstance() {
		if (instance == null) {
			instance = new SocialHandler();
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
	 * Only status 0 loads RecordTable; no listener is called on any status.
	 */
	private void handleSyncInfo(Packet packet) {
		if (packet.getStatus() == 0) {
			RecordTable.getInstance().load(packet);
		}
	}

	/**
	 * A non-zero status carries a string; status 0 passes null without reading.
	 */
	private void handleOptionalText(Packet packet) {
		String msg = null;
		if (packet.getStatus() != 0) {
			msg = packet.readString();
		}

		invokeCallback(packet, msg);
	}

	/**
	 * Fields are read in wire order even though status is ignored. Each entry is added to ChatLog
	 * under its channel; channel 0 also sends senderName to the ticker, and any other channel adds
	 * the label to BubbleList.
	 */
	private void handleMessageEntry(Packet packet) {
		packet.getStatus();
		byte channel = packet.readByte();
		byte rank = packet.readByte();
		int sender = packet.readInt();
		String content = packet.readString();
		String senderName = packet.readString();
		int color = packet.readInt();

		Label label = new Label(rank, sender, content, senderName, color, channel);

		ChatLog.getInstance().addBubble(channel, label);

		if (channel == 0) {
			ScrollTicker.getInstance().add(senderName);
		} else {
			BubbleList.getInstance().add(label);
		}

		// Private message from someone else while the chat form is closed: add a single unread marker.
		if (channel == 3 && sender != Hero.getInstance().info.id && !OwnerScreen.getInstance().isShown()) {
			ItemDef entry = new ItemDef();
			entry.level = 2;
			boolean newMessage = true;
			ObjectList records = ChatLog.getInstance().records;
			// The scan means at most one level-2 marker is kept, e.g. records with levels {1, 2}
			// get no new entry.
			for (int i = 0; i < records.size(); i++) {
				if (((ItemDef) records.get(i)).level == 2) {
					newMessage = false;
				}
			}
			if (newMessage) {
				records.add(entry);
			}
		}
	}

	/**
	 * Each entry starts with a type byte that is read and dropped to keep the reader aligned; the
	 * listener gets senderId and count as text, e.g. count 3 gives "3", then the three arrays.
	 */
	private void handleNameList(Packet packet) {
		int senderId = packet.readInt();
		byte count = packet.readByte();
		int[] studentIds = new int[count];
		String[] studentNames = new String[count];
		String[] senders = new String[count];
		byte type;
		for (int i = 0; i < count; i++) {
			type = packet.readByte();
			studentIds[i] = packet.readInt();
			studentNames[i] = packet.readString();
			senders[i] = packet.readString();
		}

		invokeCallback(packet,
				new Object[] { String.valueOf(senderId), String.valueOf(count), studentIds, studentNames, senders });
	}

	private void handleIdListTable(Packet packet) {
		byte count = packet.readByte();
		int[] studentIds = new int[count];
		String[] senders = new String[count];
		String[] targets = new String[count];
		int[] max = new int[count];
		byte type;
		for (int i = 0; i < count; i++) {
			type = packet.readByte();
			studentIds[i] = packet.readInt();
			senders[i] = packet.readString();
			targets[i] = packet.readString();
			max[i] = packet.readInt();
		}
	}

	private void handleStringNotice(Packet packet) {
		invokeCallback(packet, packet.readString());
	}

	/**
	 * Replaces ChatLog's three parallel arrays with new ones of the given count; index i in
	 * colors, labels and tags describes one row.
	 */
	private void handleTableSnapshot(Packet packet) {
		byte count = packet.readByte();
		ChatLog.getInstance().colors = new byte[count];
		ChatLog.getInstance().labels = new String[count];
		ChatLog.getInstance().tags = new String[count];
		for (int i = 0; i < count; i++) {
			ChatLog.getInstance().colors[i] = packet.readByte();
			ChatLog.getInstance().labels[i] = packet.readString();
			ChatLog.getInstance().tags[i] = packet.readString();
		}
	}

	/**
	 * A non-zero status sends fixed text instead of an ItemSlot, so the listener must check the
	 * result type.
	 */
	private void handleItemView(Packet packet) {
		if (packet.getStatus() == 0) {
			invokeCallback(packet, ItemSlot.read(packet));
		} else {
			invokeCallback(packet, "查看的展示物品不存在或这条消息已超时。");
		}
	}

	/**
	 * Builds the answer to opcode 0x66: copies the request status into the reply and fills the
	 * body through writeStatus.
	 */
	private void replyWithInfo(Packet request) {
		Packet packet = new Packet();
		packet.setCommand((short) -4505);
		packet.setStatus(request.getStatus());
		writeStatus(packet);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * UiHelper writes the current hero's info and role into the packet body.
	 */
	private void writeStatus(Packet packet) {
		Hero hero = Hero.getInstance();
		UiHelper.writeStats(packet, hero.info, hero.role);
	}

	/**
	 * Reads the name and type code, then four bytes that are skipped. Type 0 goes to the ticker, 1
	 * opens a dialog unless GuideController is shown, 2 adds a bubble label, and any other value
	 * shows nothing.
	 */
	private void handleInviteEntry(Packet packet) {
		ItemDef entry = new ItemDef();
		entry.name = packet.readString();
		entry.typeCode = packet.readByte();
		packet.readByte();
		packet.readByte();
		packet.readByte();
		packet.readByte();
		entry.level = 5;

		if (entry.typeCode == 0) {
			ScrollTicker.getInstance().add(entry.name);
		} else if (entry.typeCode == 1) {
			if (!GuideController.getInstance().isShown()) {
				new TextDialog(entry.name, -1, null, -1).show();
			}
		} else if (entry.typeCode == 2) {
			Label label = new Label((byte) 0, 0, "", entry.name, 0xffffff, (byte) 0);
			BubbleList.getInstance().add(label);
		}
	}

	private void handleTitle(Packet packet) {
		invokeCallback(packet, packet.readString());
	}

	/**
	 * keys[i] and values[i] form one pair; the listener receives both arrays together.
	 */
	private void handleKeyValueList(Packet packet) {
		byte count = packet.readByte();
		byte[] keys = new byte[count];
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			keys[i] = packet.readByte();
			values[i] = packet.readString();
		}

		invokeCallback(packet, new Object[] { keys, values });
	}

	private void handleHint(Packet packet) {
		invokeCallback(packet, packet.readString());
	}

	private void handleTip(Packet packet) {
		invokeCallback(packet, packet.readString());
	}

	/**
	 * Consumes one string and notifies nothing.
	 */
	private void skipText(Packet packet) {
		packet.readString();
	}

	private void skipTable(Packet packet) {
		short count = packet.readShort();
		String[] names = new String[count];
		byte[] flags1 = new byte[count];
		byte[] flags2 = new byte[count];
		for (int i = 0; i < count; i++) {
			names[i] = packet.readString();
			flags1[i] = packet.readByte();
			flags2[i] = packet.readByte();
		}
	}

	public void sendSlotUpdate(byte slot, byte flag, byte first, byte second, int value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 3));
		packet.setStatus(slot);
		packet.writeByte(flag);
		if (flag != 1) {
			packet.setData(new byte[6]);
			packet.writeByte(first);
			packet.writeByte(second);
			packet.writeInt(value);
		}
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * categoryId travels in the status field; the body is one type byte plus the encoded name,
	 * e.g. a 6-byte name gives 7 bytes.
	 */
	public void sendNameRequest(byte categoryId, byte type, String name) {
		byte[] nameBytes = ByteCodec.stringToBytes(name);
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 2));
		packet.setStatus(categoryId);
		packet.setData(new byte[nameBytes.length + 1]);
		packet.writeByte(type);
		packet.writeBytes(nameBytes);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * Five bytes: the id byte plus the four-byte int.
	 */
	public void sendIdRequest(byte id, int value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 22));
		packet.setData(new byte[5]);
		packet.writeByte(id);
		packet.writeInt(value);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * Same command as sendNameRequest with status fixed at 3; the body is channel byte, message,
	 * int id, label, e.g. a 10-byte message and 4-byte label give 19 bytes.
	 */
	public void sendMessageRequest(byte channel, String msg, int id, String label) {
		byte[] msgBytes = ByteCodec.stringToBytes(msg);
		byte[] labelBytes = ByteCodec.stringToBytes(label);
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 2));
		packet.setStatus((byte) 3);
		packet.setData(new byte[msgBytes.length + 5 + labelBytes.length]);
		packet.writeByte(channel);
		packet.writeBytes(msgBytes);
		packet.writeInt(id);
		packet.writeBytes(labelBytes);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * type travels in the status field; the four body bytes are a short id and two bytes.
	 */
	public void sendEquipRequest(byte type, short id, byte slot, byte enhance) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 18));
		packet.setStatus(type);
		packet.setData(new byte[4]);
		packet.writeShort(id);
		packet.writeByte(slot);
		packet.writeByte(enhance);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendCountRequest(int id, byte flag) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 6));
		packet.writeInt(id);
		packet.writeByte(flag);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * The value byte is written before the id only when type is 1; any other type sends just the
	 * id.
	 */
	public void sendToggleRequest(int id, byte type, byte value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 38));
		packet.setStatus(type);
		if (type == 1) {
			packet.writeByte(value);
		}
		packet.writeInt(id);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendPostRequest(int id, byte type, String label, String msg) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 36));
		packet.writeInt(id);
		packet.writeByte(type);
		packet.writeString(label);
		packet.writeString(msg);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void setCallback(Listener callback) {
		this.callback = callback;
	}

	/**
	 * Opcodes not listed are ignored without reading the packet.
	 */
	public void dispatch(Packet p) {
		switch (p.getOpcode()) {
		case 0x01:
			handleSyncInfo(p);
			break;
		case 0x04:
			handleOptionalText(p);
			break;
		case 0x05:
			handleMessageEntry(p);
			break;
		case 0x07:
			handleNameList(p);
			break;
		case 0x11:
			handleIdListTable(p);
			break;
		case 0x13:
			handleStringNotice(p);
			break;
		case 0x15:
			handleTableSnapshot(p);
			break;
		case 0x17:
			handleItemView(p);
			break;
		case 0x19:
			handleInviteEntry(p);
			break;
		case 0x21:
			handleTitle(p);
			break;
		case 0x23:
			handleKeyValueList(p);
			break;
		case 0x25:
			handleHint(p);
			break;
		case 0x27:
			handleTip(p);
			break;
		case 0x29:
			skipText(p);
			break;
		case 0x31:
			skipTable(p);
			break;
		case 0x66:
			replyWithInfo(p);
			break;
		}
	}

	/**
	 * Empty body; only the command identifies the request.
	 */
	public void sendRefresh() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) -18, (byte) 9));
		PacketWriter.getInstance().enqueue(packet);
	}

}
