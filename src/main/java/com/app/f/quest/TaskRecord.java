/*
 * Parses a task record, which is its TaskInfo, a text and a type byte, followed by fields that
 * only some types carry.
 */
package com.app.f.quest;

import com.app.net.Packet;

public class TaskRecord {
	public byte type;
	public TaskInfo info;
	public String text;
	public boolean locked;
	public int value;
	public String label;
	public String hint;
	public byte tier;
	public int bonus;
	public short slot = -1;
	public String note;

	public TaskRecord() {
	}

	public TaskRecord(Packet packet) {
		this.info = TaskInfo.parse(packet);
		this.text = packet.readString();
		this.type = packet.readByte();
		// The remaining payload depends on the record type
		if (this.type == 4) {
			this.locked = (packet.readByte() == 1);
			this.value = packet.readInt();
			this.label = packet.readString();
			this.hint = packet.readString();
			this.tier = packet.readByte();
			this.bonus = packet.readInt();
		} else if (this.type == 1 || this.type == 0) {
			this.note = packet.readString();
		}
	}
}
