/*
 * Decodes player entries from a Packet in two wire layouts. Both start with an int id and a name,
 * and type 1 adds more fields, so fields must be read in exactly the order shown.
 */
package com.app.data.player;

import com.app.net.Packet;

public class PlayerInfo {

	public int id;
	public String name;
	public byte type;

	public boolean active;
	public String description;
	public byte level;
	public int rank;
	public String tag;

	public PlayerInfo() {

	}

	/**
	 * Layout with an active flag, where a byte of 1 means true, read before type; type 1 then
	 * carries a description, a level byte and a rank int.
	 */
	public PlayerInfo(Packet packet) {
		this.id = packet.readInt();
		this.name = packet.readString();
		this.active = packet.readByte() == 1;
		this.type = packet.readByte();
		if (this.type == 1) {
			this.description = packet.readString();
			this.level = packet.readByte();
			this.rank = packet.readInt();
		}
	}

	/**
	 * Layout with no active flag; type 1 carries a tag, then rank before the level byte, the
	 * reverse of the constructor's order.
	 */
	public static PlayerInfo parse(Packet packet) {
		PlayerInfo record = new PlayerInfo();
		record.id = packet.readInt();
		record.name = packet.readString();
		record.type = packet.readByte();
		if (record.type == 1) {
			record.tag = packet.readString();
			record.rank = packet.readInt();
			record.level = packet.readByte();
		}
		return record;
	}
}
