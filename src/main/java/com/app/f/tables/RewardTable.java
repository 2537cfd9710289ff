/*
 * Reads a name and an id, then a byte count of rewards; each reward has a type byte, an int value,
 * its own byte-counted ItemSlot list and a count byte, stored at the same index across the arrays.
 */
package com.app.f.tables;

import com.app.f.item.ItemSlot;
import com.app.net.Packet;

public class RewardTable {
	// 名称
	public String name;
	
	public int id;

	public byte[] types;
	
	public int[] values;
	
	// 物品
	public ItemSlot[][] items;
	
	public byte[] counts;
	
	// 读取数据
	public void read(Packet packet) {
        this.name = packet.readString();
        this.id = packet.readInt();
        byte size = packet.readByte();
        this.types = new byte[size];
        this.values = new int[size];
        this.items = new ItemSlot[size][];
        this.counts = new byte[size];
        // 解析数据包
        for (int i = 0; i < size; i++) {
        	this.types[i] = packet.readByte();
			this.values[i] = packet.readInt();
			// Each reward's item list has its own length, which may be zero.
			byte len = packet.readByte();
			this.items[i] = new ItemSlot[len];
			for (int j = 0; j < len; j++) {
				this.items[i][j] = ItemSlot.read(packet);
			}
			this.counts[i] = packet.readByte();
		}
	}
}
