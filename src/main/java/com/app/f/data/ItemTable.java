/*
 * Decodes an item catalogue from a packet into parallel arrays, where index i of every array
 * describes the same record; each call to load replaces the arrays from any earlier call.
 */
package com.app.f.data;

import com.app.net.Packet;

public class ItemTable {
	public int[] ids;
	public String[] names;
	public byte[] types;
	public byte[] subtypes;
	public short[] prices;
	public short[] levels;
	public short[] stacks;

	public void load(Packet packet) {
		int records = packet.readByte();
		this.ids = new int[records];
		this.names = new String[records];
		this.types = new byte[records];
		this.subtypes = new byte[records];
		this.prices = new short[records];
		this.levels = new short[records];
		this.stacks = new short[records];
		// Each record's fields come in this fixed order (int, string, two bytes, three shorts), so
		// swapping any two reads would misalign every record after it.
		for (byte i = 0; i < records; i++) {
			this.ids[i] = packet.readInt();
			this.names[i] = packet.readString();
			this.types[i] = packet.readByte();
			this.subtypes[i] = packet.readByte();
			this.prices[i] = packet.readShort();
			this.levels[i] = packet.readShort();
			this.stacks[i] = packet.readShort();
		}
	}
}
