/*
 * Decodes replies and builds requests for another command group, using the same lazy singleton,
 * one-shot listener, opcode switch and PacketWriter queue as the other handlers. Several readers
 * branch on status three ways: zero parses a payload, positive reads a string, and negative reads
 * nothing. In handleInfoList, handleSlotInfo and handleStatus a negative status also skips the
 * listener, which then stays pending for the next reply. Slot replies load into the shared
 * ShopItemList instance, so the listener receives that same object on each success.
 */
package com.app.net;

import com.app.ui.Listener;
import com.app.f.nodes.NodeTree;
import com.app.f.item.ItemSlot;
import com.app.f.item.ShopItemList;
import com.app.font.ByteUtils;

public class GuildHandler {
	private static GuildHandler instance;
	private Listener callback;

	private GuildHandler() {
	}

	public static GuildHandler getInstance() {
		if (instance == null) {
			instance = new GuildHandler();
		}
		return instance;
	}

	/**
	 * NodeTree reads the body using the action byte; dispatch passes 0 for opcode 0x01.
	 */
	private void dispatchDecoded(Packet packet, byte action) {
		NodeTree tree = new NodeTree();
		invokeCallback(packet, tree.readNodes(packet, action));
	}

	// Notifies the pending listener once; key is command in the high 16 bits plus status.
	private void invokeCallback(Packet packet, Object result) {
		if (callback != null) {
			callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
			callback = null;
		}
	}

	/**
	 * Status 0 reads an int and passes it as decimal text, e.g. 42 becomes "42"; a positive status
	 * passes a string; a negative one passes null without reading.
	 */
	private void handleCountOrText(Packet packet) {
		String data = null;
		if (packet.getStatus() == 0) {
			data = String.valueOf(packet.readInt());
		} else if (packet.getStatus() > 0) {
			data = packet.readString();
		}

		invokeCallback(packet, data);
	}

	/**
	 * Success passes {ItemSlot, id as text} while a positive status passes a bare string, so the
	 * listener must check the result type before casting.
	 */
	private void handleInfoList(Packet packet) {
		Object[] result = new Object[2];
		if (packet.getStatus() == 0) {
			ItemSlot item = ItemSlot.read(packet);
			int centerId = packet.readInt();
			result[0] = item;
			result[1] = String.valueOf(centerId);
			invokeCallback(packet, result);
		} else if (packet.getStatus() > 0) {
			String name = packet.readString();
			invokeCallback(packet, name);
		}
	}

	/**
	 * load refills the shared ShopItemList, replacing whatever an earlier reply left there.
	 */
	private void handleSlotInfo(Packet packet) {
		if (packet.getStatus() == 0) {
			ShopItemList.getInstance().load(packet);
			invokeCallback(packet, ShopItemList.getInstance());
		} else if (packet.getStatus() > 0) {
			String name = packet.readString();
			invokeCallback(packet, name);
		}
	}

	/**
	 * On success the listener receives whatever ShopItemList.parse returns; a positive status
	 * passes a string instead.
	 */
	private void handleStatus(Packet packet) {
		if (packet.getStatus() == 0) {
			invokeCallback(packet, ShopItemList.getInstance().parse(packet));
		} else if (packet.getStatus() > 0) {
			String name = packet.readString();
			invokeCallback(packet, name);
		}
	}

	/**
	 * Only a positive status carries a string; zero or negative passes null without reading.
	 */
	private void handleOptionalName(Packet packet) {
		invokeCallback(packet, packet.getStatus() > 0 ? packet.readString() : null);
	}

	/**
	 * Body is the id byte then the quality byte.
	 */
	public void sendToggle(byte id, byte quality) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 14, (byte) 8));
		packet.writeByte(id);
		packet.writeByte(quality);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendValue(byte type, byte action, byte level, byte cost, int id) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 14, (byte) 4));
		packet.writeByte(type);
		packet.writeByte(action);
		packet.writeInt(id);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * A null targetName is written as an empty string so writeString always gets a value; the
	 * fields go out in parameter order.
	 */
	public void sendDetailedUpdate(byte monsterId, byte flag, byte groupIndex, byte index, String targetName,
			byte slotId, short graphicId, byte frame) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 14, (byte) 6));
		packet.writeByte(monsterId);
		packet.writeByte(flag);
		packet.writeByte(groupIndex);
		packet.writeByte(index);
		packet.writeString(targetName == null ? "" : targetName);
		packet.writeByte(slotId);
		packet.writeShort(graphicId);
		packet.writeByte(frame);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * Body is index byte, flag byte, then the int value.
	 */
	public void sendIntUpdate(byte index, byte flag, int value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 14, (byte) 16));
		packet.writeByte(index);
		packet.writeByte(flag);
		packet.writeInt(value);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * Body is slot byte, code byte, attribute short, slotId byte, then the int value.
	 */
	public void sendShortUpdate(byte slot, byte code, short attribute, byte slotId, int value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 14, (byte) 2));
		packet.writeByte(slot);
		packet.writeByte(code);
		packet.writeShort(attribute);
		packet.writeByte(slotId);
		packet.writeInt(value);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void setCallback(Listener callback) {
		this.callback = callback;
	}

	/**
	 * Opcodes not listed are ignored without reading the packet.
	 */
	public void dispatch(Packet packet) {
		switch (packet.getOpcode()) {
		case 0x01:
			dispatchDecoded(packet, (byte) 0);
			break;
		case 0x03:
			handleCountOrText(packet);
			break;
		case 0x05:
			handleInfoList(packet);
			break;
		case 0x07:
			handleSlotInfo(packet);
			break;
		case 0x09:
			handleStatus(packet);
			break;
		case 0x11:
			handleOptionalName(packet);
			break;
		}
	}

	/**
	 * Empty body; only the command identifies the request.
	 */
	public void sendRequest() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 14, (byte) 0));
		PacketWriter.getInstance().enqueue(packet);
	}
}
