/*
 * Singleton that decodes incoming trade packets by opcode and builds outgoing trade requests,
 * which it queues on PacketWriter. dispatch looks only at the opcode. Each handler reads payload
 * fields in wire order through the packet's cursor. It then updates GameState, ChatLog,
 * ScrollTicker and the screens, or hands a value to the one-shot listener.
 */
package com.app.net;

import com.app.game.chat.ChatLog;
import com.app.game.chat.ItemDef;
import com.app.game.chat.ScrollTicker;
import com.app.f.item.ItemSlot;
import com.app.state2.GameState;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.font.ByteUtils;
import com.app.game.form.TradeScreen;
import com.app.screen.ScreenManager;
import com.app.ui.Listener;

public class TradeMessageHandler {
	private static TradeMessageHandler instance;
	private Listener callback;

	private TradeMessageHandler() {
	}

	public static TradeMessageHandler getInstance() {
		if (instance == null)
			instance = new TradeMessageHandler();

		return instance;
	}

	private void notifyCallback(Packet packet, Object payload) {
		if (callback != null) {
			// Puts the command in the high 16 bits and the status in the low bits, so command
			// 0x0B01 with status 0 gives 0x0B010000. The listener is cleared after firing, so it
			// gets one reply per setCallback.
			callback.notify(
					(packet.getCommand() << 16) + packet.getStatus(),
					payload);
			callback = null;
		}
	}

	private void handleResult(Packet packet) {
		String payload = packet.readString();
		notifyCallback(packet, payload);
	}

	private void handleOrderUpdate(Packet packet) {
		ItemDef item = new ItemDef();
		item.name = packet.readString();
		// An unused int field; it must still be read to stay aligned with the fields after it.
		packet.readInt();
		GameState.getInstance().playerName = packet.readString();
		GameState.getInstance().mode = packet.readByte();
		GameState.getInstance().prevState = packet.readByte();
		GameState.getInstance().lastState = packet.readByte();
		item.typeCode = 4;
		ChatLog.getInstance().records.add(item);
	}

	private void handleResponse(Packet packet) {
		String payload = packet.readString();
		notifyCallback(packet, payload);
	}

	private void handleSessionSync(Packet packet) {
		String message = packet.readString();
		packet.readInt();
		GameState.getInstance().playerName = packet.readString();
		GameState.getInstance().mode = packet.readByte();
		GameState.getInstance().prevState = packet.readByte();
		GameState.getInstance().lastState = packet.readByte();
		// Status 0 clears the screen stack and shows the map, main scene and trade screen in that
		// order; any other status only shows the message in the ticker.
		if (packet.getStatus() == 0) {
			ScreenManager.getInstance().clear();
			MapView.getInstance().show();
			MainScene.getInstance().show();
			TradeScreen.getInstance().show();
		} else {
			ScrollTicker.getInstance().add(message);
		}
	}

	private void handleAcceptFlag(Packet packet) {
		String text = null;
		// A positive status means the payload carries text for the listener; status 0 has no
		// payload, sets countA to 1 and notifies with null.
		if (packet.getStatus() > 0) {
			text = packet.readString();
		} else {
			GameState.getInstance().countA = 1;
		}
		notifyCallback(packet, text);
	}

	private void handleItemList(Packet packet) {
		GameState.getInstance().countB = 1;
		GameState.getInstance().score = packet.readInt();
		ItemSlot[] slots = new ItemSlot[packet
				.readByte()];
		// Slots are copied into a fixed 4-entry array, and entries past the received count stay
		// null.
		ItemSlot[] customItems = new ItemSlot[4];
		for (int i = 0; i < slots.length; ++i) {
			slots[i] = ItemSlot
					.read(packet);
			customItems[i] = slots[i];
		}
		GameState.getInstance().slotsB = customItems;
	}

	private void handleTradeCancelled(Packet packet) {
		ScrollTicker.getInstance().add("交易已取消");
	}

	private void handleOpponentCancelled(Packet packet) {
		TradeScreen.getInstance().hide();
		ScrollTicker.getInstance().add("对方取消了交易");
	}

	private void handleDeclineFlag(Packet packet) {
		String message = null;
		// Same shape as handleAcceptFlag, but the status-0 case sets countA to 2.
		if (packet.getStatus() > 0) {
			message = packet.readString();
		} else {
			GameState.getInstance().countA = 2;
		}
		notifyCallback(packet, message);
	}

	private void handleCancelAck(Packet packet) {
		GameState.getInstance().countB = 2;
	}

	private void handleMessageText(Packet packet) {
		String text = packet.readString();
		// Text messages go to the trade screen with the same command/status code, not to the
		// one-shot listener, so each one arrives.
		TradeScreen.getInstance().notify(
				(packet.getCommand() << 16) + packet.getStatus(),
				text);
	}

	public void sendSelection(byte opcode) {
		// 11，4
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 11,
				(byte) 4));
		// The choice travels in the header status byte, and the payload is empty.
		packet.setStatus(opcode);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendIdRequest(int id) {
		// 11，0 <I>
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 11,
				(byte) 0));
		packet.writeInt(id);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendItemsRequest(int itemId, ItemSlot[] items) {
		// 11，8：<I> <B> n*（<S>:物品id <B>:个数）
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 11,
				(byte) 8));
		packet.writeInt(itemId);
		int count = 0;
		// Nulls are skipped both when counting and when writing, so the count byte matches the
		// entries written; for example, items [a, null, b] give count 2.
		for (int i = 0; i < items.length; ++i) {
			if (items[i] != null) {
				count = (byte) (count + 1);
			}
		}

		packet.writeByte((byte) count);
		for (int i = 0; i < items.length; ++i) {
			if (items[i] != null) {
				packet.writeShort(items[i].item.itemId);
				packet.writeByte((byte) items[i].count);
			}
		}
		PacketWriter.getInstance().enqueue(packet);
	}

	public void setCallback(Listener callback) {
		this.callback = callback;
	}

	public void dispatch(Packet packet) {
		// Unlisted opcodes are ignored. Each handler expects the cursor at 0, so each packet
		// should be dispatched only once.
		switch (packet.getOpcode()) {
		case 1:
			handleResult(packet);
			break;
		case 3:
			handleOrderUpdate(packet);
			break;
		case 5:
			handleResponse(packet);
			break;
		case 7:
			handleSessionSync(packet);
			break;
		case 9:
			handleAcceptFlag(packet);
			break;
		case 17:
			handleItemList(packet);
			break;
		case 19:
			handleTradeCancelled(packet);
			break;
		case 21:
			handleOpponentCancelled(packet);
			break;
		case 23:
			handleDeclineFlag(packet);
			break;
		case 25:
			handleCancelAck(packet);
			break;
		case 33:
			handleMessageText(packet);
		}
	}

	public void sendConfirm() {
		// 11，18
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 11,
				(byte) 18));
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendCancel() {
		// 11，22
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 11,
				(byte) 22));
		PacketWriter.getInstance().enqueue(packet);
	}
}
