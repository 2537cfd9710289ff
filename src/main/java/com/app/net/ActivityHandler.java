/*
 * Decodes server replies for one command group and builds outgoing requests for it through a
 * single lazily created instance. dispatch picks a reader by opcode, and most readers parse fields
 * in wire order and hand the result to the one listener stored by setCallback. invokeCallback
 * clears that listener after one call, so a caller must set it before the matching reply arrives
 * and set it again for each request. handleModeSwitch writes into Hero, and handleRecordTable
 * fills and shows QuestScreen without notifying the listener. Each send method builds a Packet,
 * sets its command, writes any body and queues it on PacketWriter.
 */
package com.app.net;

import com.app.ui.Listener;
import com.app.f.tables.NameTable;
import com.app.f.tables.RewardTable;
import com.app.f.tables.SkillRecord;
import com.app.f.tables.SkillTable;
import com.app.player.stats.Hero;
import com.app.camp.ui.QuestScreen;
import com.app.font.ByteUtils;
import com.app.screen.base.BaseScreen;

public class ActivityHandler {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static ActivityHandler	instance;

	/**
	 * One pending listener at a time; a second setCallback before a reply replaces the first, and
	 * invokeCallback clears it after the first notification.
	 */
	private Listener	callback;

	private ActivityHandler() {
	}

	public static ActivityHandler getInstance() {
		if (instance == null) {
			instance = new ActivityHandler();
		}
		return instance;
	}

	// Notifies the pending listener once; key is command in the high 16 bits plus status.
	private void invokeCallback(Packet packet, Object result) {
		if (callback != null) {
			// Worked example: command 5 with status 2 gives 5 * 65536 + 2 = 327682, so one
			// listener can tell replies of several commands and outcomes apart.
			callback.notify((packet.getCommand() << 16) + packet.getStatus(), result);
			callback = null;
		}
	}

	/**
	 * The message string always comes first; the reward table follows only on status 0, so on any
	 * other status the listener receives {msg, null}.
	 */
	private void handleTextWithItems(Packet packet) {
		String msg = packet.readString();
		RewardTable items = null;
		if (packet.getStatus() == 0) {
			items = new RewardTable();
			items.read(packet);
		}

		invokeCallback(packet, new Object[] { msg, items });
	}

	private void handleItemInfo(Packet packet) {
		RewardTable items = new RewardTable();
		items.read(packet);

		invokeCallback(packet, items);
	}

	/**
	 * On status 0 a trailing byte follows the string and is consumed and dropped; the listener
	 * receives the string on every status.
	 */
	private void handleNotice(Packet packet) {
		String s = packet.readString();
		if (packet.getStatus() == 0) {
			packet.readByte();
		}
		invokeCallback(packet, s);
	}

	/**
	 * The int is stored in Hero.pendingCount first; -1 then leaves paused2 as it was, 0 sets it
	 * true and any other value clears it, e.g. 5 gives paused2 false.
	 */
	private void handleModeSwitch(Packet packet) {
		int extraMoney = packet.readInt();
		Hero.getInstance().pendingCount = extraMoney;
		if (Hero.getInstance().pendingCount != -1) {
			if (extraMoney == 0) {
				if (!Hero.getInstance().paused2) {
					Hero.getInstance().paused2 = true;
				}
			} else {
				Hero.getInstance().paused2 = false;
			}
		}
	}

	/**
	 * A non-zero status passes null without
	 * reading anything. An id of -1 passes the fixed text, and any other id consumes a string and
	 * passes null.
	 */
	private void handleEmptyActivityText(Packet packet) {
		String s = null;
		if (packet.getStatus() == 0) {
			int id = packet.readShort();
			if (id == -1) {
				s = "暂无活动";
			} else {
				packet.readString();
			}
		}

		invokeCallback(packet, s);
	}

	private void handleNameResult(Packet packet) {
		invokeCallback(packet, packet.getStatus() == 0 ? packet.readString() : null);
	}

	private void handleTitleResult(Packet packet) {
		invokeCallback(packet, packet.getStatus() == 0 ? packet.readString() : null);
	}

	/**
	 * Reads the same layout on every status: a byte, two shorts, then a SkillTable and a NameTable
	 * that each read their own part; the listener gets all five in that order, the numbers boxed.
	 */
	private void handleItemDetails(Packet packet) {
		byte status = packet.readByte();
		short itemId = packet.readShort();
		short price = packet.readShort();
		SkillTable skill = new SkillTable();
		skill.read(packet);

		NameTable itemName = new NameTable();
		itemName.read(packet);

		invokeCallback(packet, new Object[] { new Byte(status), new Short(itemId), new Short(price), skill, itemName });
	}

	/**
	 * Slot 0 always holds the leading string; slots 1 to 5 take the same layout as
	 * handleItemDetails only on status 0 and stay null otherwise.
	 */
	private void handleDetailedItems(Packet packet) {
		Object[] result = new Object[6];
		result[0] = packet.readString();
		if (packet.getStatus() == 0) {
			byte status = packet.readByte();
			short itemId = packet.readShort();
			short price = packet.readShort();
			SkillTable skill = new SkillTable();
			skill.read(packet);

			NameTable itemName = new NameTable();
			itemName.read(packet);

			result[1] = new Byte(status);
			result[2] = new Short(itemId);
			result[3] = new Short(price);
			result[4] = skill;
			result[5] = itemName;
		}

		invokeCallback(packet, result);
	}

	/**
	 * Nested table: a byte count of groups, each with its own byte count of records. On a non-zero
	 * status records stays null and QuestScreen is still shown with null taskData; the listener is
	 * never called here, so any pending one stays set.
	 */
	private void handleRecordTable(Packet packet) {
		SkillRecord[][] records = null;
		if (packet.getStatus() == 0) {
			byte count1 = packet.readByte();
			records = new SkillRecord[count1][];
			for (int i = 0; i < count1; i++) {
				byte count2 = packet.readByte();
				records[i] = new SkillRecord[count2];
				for (int j = 0; j < count2; j++) {
					records[i][j] = new SkillRecord();
					records[i][j].id = packet.readShort();
					records[i][j].name = packet.readString();
					records[i][j].description = packet.readString();
					records[i][j].level = packet.readByte();
					records[i][j].type = packet.readByte();
					records[i][j].flags = packet.readByte();
					records[i][j].cost = packet.readShort();
					// Icon text: type 0 gives the fixed text, -1 gives an empty string, and any
					// other type gives level/type, e.g. level 3 and type 5 give "3/5".
					if (records[i][j].type == 0) {
						records[i][j].icon = "无限制";
					} else if (records[i][j].type == -1) {
						records[i][j].icon = "";
					} else {
						records[i][j].icon = records[i][j].level + "/" + records[i][j].type;
					}
				}
			}
		}
		BaseScreen.resumeAudio();
		QuestScreen.getInstance().taskData = records;
		QuestScreen.getInstance().show();
	}

	/**
	 * Body is only the action byte.
	 */
	public void sendAction(byte action) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 23, (byte) 20));
		packet.writeByte(action);
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * Body is the action byte followed by the short value.
	 */
	public void sendActionWithValue(byte action, short value) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 23, (byte) 6));
		packet.writeByte(action);
		packet.writeShort(value);
		PacketWriter.getInstance().enqueue(packet);
	}

	public void setCallback(Listener callback) {
		this.callback = callback;
	}

	/**
	 * Opcodes not listed fall through the switch, so their packets are not read and no listener is
	 * notified.
	 */
	public void dispatch(Packet p) {
		switch (p.getOpcode()) {
		case 0x01:
			handleEmptyActivityText(p);
			break;
		case 0x03:
			handleNameResult(p);
			break;
		case 0x05:
			handleRecordTable(p);
			break;
		case 0x07:
			handleTitleResult(p);
			break;
		case 0x09:
			handleModeSwitch(p);
			break;
		case 0x11:
			handleNotice(p);
			break;
		case 0x13:
			handleItemInfo(p);
			break;
		case 0x15:
			handleTextWithItems(p);
			break;
		case 0x17:
			handleItemDetails(p);
			break;
		case 0x19:
			handleDetailedItems(p);
			break;
		}
	}

	/**
	 * Empty body; only the command tells the server which request this is.
	 */
	public void sendOpenRequest() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 23, (byte) 4));
		PacketWriter.getInstance().enqueue(packet);
	}

	/**
	 * Body is the single type byte.
	 */
	public void sendOpenRequestWithType(byte typeId) {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 23, (byte) 24));
		packet.writeByte(typeId);

		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendRefreshRequest() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 23, (byte) 16));
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendListRequest() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 23, (byte) 18));
		PacketWriter.getInstance().enqueue(packet);
	}

	public void sendCloseRequest() {
		Packet packet = new Packet();
		packet.setCommand(ByteUtils.bytesToShort((byte) 23, (byte) 22));
		PacketWriter.getInstance().enqueue(packet);
	}

}
