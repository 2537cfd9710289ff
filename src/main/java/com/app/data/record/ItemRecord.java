/*
 * Reads one item entry in fixed wire order: int id, name string, short flags, text string, byte
 * kind, then short cost and weight.
 */
package com.app.data.record;

import com.app.net.Packet;

public class ItemRecord {

	public int id;
	public String name;
	public short flags;
	public String text;
	public byte kind;
	public short cost;
	public short weight;

	public ItemRecord(Packet packet) {
		this.id = packet.readInt();
		this.name = packet.readString();
		this.flags = packet.readShort();
		this.text = packet.readString();
		this.kind = packet.readByte();
		this.cost = packet.readShort();
		this.weight = packet.readShort();
	}

}
