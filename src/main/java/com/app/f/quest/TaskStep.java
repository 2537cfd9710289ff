/*
 * Parses one step of a task group, taking group from the caller rather than from the packet.
 */
package com.app.f.quest;

import com.app.net.Packet;

public class TaskStep {
	public int stepId;
	public String target;
	public int amount;
	public byte kind;
	public TaskCondition condition;
	public byte autoStart;
	public byte group;
	public String note;
	public short order;

	public TaskStep() {
	}

	public TaskStep(Packet packet, byte group) {
		this.group = group;
		this.stepId = packet.readInt();
		this.target = packet.readString();
		this.amount = packet.readInt();
		this.kind = packet.readByte();
		// Only kind 0 steps have a TaskCondition between kind and autoStart; for other kinds
		// condition stays null.
		if (this.kind == 0)
			this.condition = TaskCondition.parse(packet);
		this.autoStart = packet.readByte();
		this.note = packet.readString();
		this.order = packet.readShort();
	}
}
