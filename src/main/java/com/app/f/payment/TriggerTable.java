/*
 * Reads an id and a title, then a byte count of entries, each made of three ints that fill the
 * starts, ends and hitPoints arrays at the same index.
 */
package com.app.f.payment;

import com.app.net.Packet;

public class TriggerTable {
	public int id;

	public String title;
	
	// 条目数
	public byte count;
	
	public int[] starts;
	
	public int[] ends;
	
	public int[] hitPoints;

	// 读取数据
	public void read(Packet packet) {
		this.id = packet.readInt();
        this.title = packet.readString();
		this.count = packet.readByte();
        // The count byte is signed, so it must be 0..127 for these array allocations to succeed.
        this.starts = new int[this.count];
        this.ends = new int[this.count];
        this.hitPoints = new int[this.count];
        // 解析数据包
        for (int i = 0; i < this.count; i++) {
            this.starts[i] = packet.readInt();
            this.ends[i] = packet.readInt();
            this.hitPoints[i] = packet.readInt();
		}
	}
}
