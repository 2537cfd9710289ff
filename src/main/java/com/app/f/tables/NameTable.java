/*
 * Reads a byte count, then for each entry a name, a kind, size and flag byte and a description,
 * into parallel arrays sharing one index.
 */
package com.app.f.tables;

import com.app.net.Packet;

public class NameTable {
	// 名称
	public String[] names;
	
	public byte[] kinds;

	public byte[] sizes;
	
	public byte[] flags;
	
	public String[] descriptions;
	
	// 读取数据
	public void read(Packet packet) {
        // Signed byte: the count must be 0..127 for the allocations below.
        byte size = packet.readByte();
        this.names = new String[size];
        this.kinds = new byte[size];
        this.sizes = new byte[size];
        this.flags = new byte[size];
        this.descriptions = new String[size];
        // 解析数据包
        for (int i = 0; i < size; i++) {
            this.names[i] = packet.readString();
            this.kinds[i] = packet.readByte();
            this.sizes[i] = packet.readByte();
            this.flags[i] = packet.readByte();
            this.descriptions[i] = packet.readString();
        }
	}
}
