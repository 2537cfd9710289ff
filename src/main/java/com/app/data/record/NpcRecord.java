/*
 * Holds a record decoded in fixed wire order: short code, int x and y, two strings, a mode byte,
 * short width and height, then two more strings.
 */
package com.app.data.record;

import com.app.net.Packet;

public class NpcRecord {

	public short code;
	public int x, y;
	public String title;
	public String body;
	public byte mode;
	public short width, height;
	public String label;
	public String note;

	public NpcRecord(Packet packet) {
		this.code = packet.readShort();
		this.x = packet.readInt();
		this.y = packet.readInt();
		this.title = packet.readString();
		this.body = packet.readString();
		this.mode = packet.readByte();
		this.width = packet.readShort();
		this.height = packet.readShort();
		this.label = packet.readString();
		this.note = packet.readString();
	}

	/**
	 * Leaves every field at its default, 0 or null, for callers that fill it directly.
	 */
	public NpcRecord() {}

}
