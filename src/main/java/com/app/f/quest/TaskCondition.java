/*
 * Parses a list of conditions, each a code, amount, title and hint stored at the same index of
 * four arrays, followed by one time limit that comes after the last entry.
 */
package com.app.f.quest;

import com.app.net.Packet;

public class TaskCondition {
	public byte size;
	public short[] codes;
	public short[] amounts;
	public String[] titles;
	public String[] hints;
	public int timeLimit;

	public static TaskCondition parse(Packet packet) {
		TaskCondition cond = new TaskCondition();
		cond.size = packet.readByte();
		cond.codes = new short[cond.size];
		cond.amounts = new short[cond.size];
		cond.titles = new String[cond.size];
		cond.hints = new String[cond.size];
		for (int i = 0; i < cond.size; i++) {
			cond.codes[i] = packet.readShort();
			cond.amounts[i] = packet.readShort();
			cond.titles[i] = packet.readString();
			cond.hints[i] = packet.readString();
		}
		cond.timeLimit = packet.readInt();
		return cond;
	}
}
