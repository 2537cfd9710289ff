/*
 * Applies in-world updates. dispatch routes replies by opcode to handlers that push rewards and
 * items into NoticeBar and ItemList, refresh sprites through SpriteManager, and forward results to
 * ReviveController or DropItemDialog. Unlike the other handlers it never calls its Listener's
 * notify. setCallback only decides whether handleItemUpdate informs DropItemDialog. Send methods
 * build commands whose first byte is 115 and queue them on PacketWriter.
 */
package com.app.net;

import com.app.font.ByteUtils;
import com.app.game.chat.NoticeBar;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.map.SceneInfo;
import com.app.battle.scene.SpriteManager;
import com.app.player.stats.Hero;
import com.app.player.stats.PlayerStats;
import com.app.game.ui.UnitData;
import com.app.camp.ui.ReviveController;
import com.app.ui.dialog.DropItemDialog;
import com.app.ui.Listener;

public class MainHandler {

	private static MainHandler instance;
	private Listener listener;

	private MainHandler() {
	}

	public static MainHandler getInstance() {
		if (instance == null) {
			instance = new MainHandler();
		}
		return instance;
	}

	private void handleRewards(Packet packet) {
		String message = "";
		// On status 0 the layout is two skipped bytes, four ints (gold, exp, pet exp, honour), a
		// flag byte, and a SceneInfo when the flag is 1. Each positive amount becomes its own
		// notice, so gold 50 with all others 0 yields a single notice.
		if (packet.getStatus() == 0) {
			packet.readByte();
			packet.readByte();

			int gold = packet.readInt();
			int exp = packet.readInt();
			int petExp = packet.readInt();
			int joyExp = packet.readInt();
			if (gold > 0) {
				message = "魔币+" + gold;
				NoticeBar.getInstance().add(message);
			}
			if (exp > 0) {
				message = "经验+" + exp;
				NoticeBar.getInstance().add(message);
			}
			if (petExp > 0) {
				message = "宠物经验+" + petExp;
				NoticeBar.getInstance().add(message);
			}
			if (joyExp > 0) {
				message = "荣誉+" + joyExp;
				NoticeBar.getInstance().add(message);
			}
			byte hasNext = packet.readByte();
			if (hasNext == 1) {
				SceneInfo sceneInfo = new SceneInfo();
				sceneInfo.read(packet);
				SpriteManager.getInstance().addBlock(sceneInfo);
				// The pick target is refreshed only after the new block has been added.
				Hero.getInstance().updatePickTarget();
			}
		}
	}

	private void handleItems(Packet packet) {
		if (packet.getStatus() == 0) {
			// The count is a signed byte, so a negative value adds nothing.
			byte count = packet.readByte();
			for (int i = 0; i < count; i++) {
				ItemSlot slot = ItemSlot.read(packet);
				ItemList.getInstance().add(slot);
			}
		}

	}

	private void handleItemUpdate(Packet packet) {
		String message = "";
		if (packet.getStatus() == 0) {
			byte count = packet.readByte();
			// Entries whose read returns null stay null at their index and are still passed to
			// addAll.
			ItemSlot[] slots = new ItemSlot[count];
			for (int i = 0; i < count; i++) {
				ItemSlot slot = ItemSlot.read(packet);
				if (slot != null) {
					ItemList.getInstance().add(slot);
					slots[i] = slot;
				}
			}
			NoticeBar.getInstance().addAll(slots);
		} else {
			// A nonzero status carries an error string instead of slots. On success message stays
			// empty.
			message = packet.readString();
		}
		// The listener only gates this call; DropItemDialog, not the listener, receives the
		// command/status key and message.
		if (listener != null)
			DropItemDialog.getInstance().notify(
					(packet.getCommand() << 16) + packet.getStatus(), message);
	}

	private void handleActorUpdate(Packet packet) {
		int id = packet.readInt();
		// An unknown id leaves the rest of the body unread.
		UnitData sprite = SpriteManager.getInstance().getShape(id);
		if (sprite != null) {
			sprite.read(packet);
		}
	}

	private void handleNoop(Packet packet) {
		int status = packet.getStatus();
	}

	private void handleRefresh(Packet packet) {
		// Only status 0 with a result byte of 1 acts. The dialog is shown before the refresh.
		if (packet.getStatus() == 0) {
			byte result = packet.readByte();
			if (result == 1) {
				ReviveController.getInstance().showNearbyDialog();
				ReviveController.getInstance().refresh();
			}
		}
	}

	private void handleUiMessage(Packet packet) {
		int code;
		Object extra;
		// Success gives code 0 with the byte boxed; failure gives code 1 with the text.
		if (packet.getStatus() == 0) {
			byte b = packet.readByte();
			code = 0;
			extra = new Byte(b);
		} else {
			extra = packet.readString();
			code = 1;
		}
		ReviveController.getInstance().notify(code, extra);
	}

	public void sendMode(byte mode) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 115, (byte) 18));
		packet.setStatus(mode);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendAction(byte action, byte index) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 115, (byte) 4));
		packet.setStatus((byte) 0);
		packet.writeByte(action);
		packet.writeByte(index);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendPlayerState(byte status, short tileX, int baseValue,
			int hp, byte flag1, byte flag2, byte level, byte facing) {
		// The state is sent only while the hero is idle; otherwise the call does nothing and
		// nothing is retried.
		if (Hero.getInstance().isIdle()) {
			Packet packet = new Packet();
			packet.setCommand(ByteUtils.bytesToShort((byte) 115, (byte) 0));
			packet.setStatus(status);
			packet.writeByte(flag1);
			packet.writeByte(flag2);
			packet.writeShort(tileX);
			packet.writeInt(baseValue);
			packet.writeInt(hp);

			PlayerStats role = Hero.getInstance().role;
			packet.writeShort(role.physicalAttack);
			packet.writeShort(role.agility);
			// rollRandomRange is evaluated at each send, so repeated calls can carry different
			// values.
			packet.writeInt(role.rollRandomRange());
			packet.writeInt(role.getStrengthBase());
			packet.writeInt(role.getDexterityBase());
			packet.writeShort(role.armor);
			packet.writeByte(level);
			packet.writeByte(facing);

			PacketWriter.getInstance().enqueue(packet);
		}
	}

	public void sendIntValue(int value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 115, (byte) 6));
		packet.setStatus((byte) 0);
		// The 4-byte buffer holds exactly the one int.
		packet.setData(new byte[4]);
		packet.writeInt(value);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * Stored only to act as a switch for handleItemUpdate; this class never notifies it.
	 */
	public void setCallback(Listener listener) {
		this.listener = listener;
	}

	public void dispatch(Packet packet) {
		switch (packet.getOpcode()) {
		case 1:
			handleRewards(packet);
			break;
		case 3:
			handleItems(packet);
			break;
		case 5:
			handleItemUpdate(packet);
			break;
		case 7:
			handleActorUpdate(packet);
			break;
		case 9:
			handleNoop(packet);
			break;
		case 17:
			handleRefresh(packet);
			break;
		case 19:
			handleUiMessage(packet);
			break;
		}
	}

	public void sendRefresh() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 115, (byte) 16));
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendUpgrade(byte index, byte upgradeStep) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 115, (byte) 8));
		packet.setStatus((byte) 0);
		packet.writeByte(index);// index
		packet.writeByte(upgradeStep);// upgradeStep
		PacketWriter.getInstance().enqueue(packet);
	}
}
