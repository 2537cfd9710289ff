/*
 * Reads a byte count, then per entry a kind byte, an ItemSlot, a short level and a flag byte,
 * filling parallel arrays at the same index.
 */
package com.app.f.tables;

import com.app.f.item.ItemSlot;
import com.app.net.Packet;

public class SkillTable {
	public byte[] kinds;
	
	// 物品
	public ItemSlot[] items;

	public short[] levels;
	
	public byte[] flags;
	
	// 读取数据
	public void read(Packet packet) {
        // The signed count must be 0..127.
        byte size = packet.readByte();
        this.kinds = new byte[size];
        this.items = new ItemSlot[size];
        this.levels = new short[size];
        this.flags = new byte[size];
        // 解析数据包
        for (int i = 0; i < size; i++) {
        	this.kinds[i] = packet.readByte();
			this.items[i] = ItemSlot.read(packet);
			this.levels[i] = packet.readShort();
			this.flags[i] = packet.readByte();
		}
	}
}
