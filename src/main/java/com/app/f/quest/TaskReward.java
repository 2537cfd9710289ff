/*
 * Parses one reward entry as an int id, a name and two single bytes, read in that order.
 */
package com.app.f.quest;

import com.app.net.Packet;

public class TaskReward {
	public int itemId;
	public String itemName;
	public byte rarity;
	public byte flag;

	public static TaskReward parse(Packet packet) {
		TaskReward reward = new TaskReward();
		reward.itemId = packet.readInt();
		reward.itemName = packet.readString();
		reward.rarity = packet.readByte();
		reward.flag = packet.readByte();
		return reward;
	}
}
