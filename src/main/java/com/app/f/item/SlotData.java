/*
 * Decodes a short-counted list of entries, each a short id and a type byte, where only type 0
 * carries an extra part.
 */
package com.app.f.item;

import com.app.net.Packet;

public class SlotData {
	public short[] ids;
	public byte[] types;
	public byte[] subtypes;
	public ItemSlot[] items;

	public int itemCount = 0;

	public void readBasic(Packet packet) {
		int count = packet.readShort();
		this.types = new byte[count];
		this.ids = new short[count];
		this.subtypes = new byte[count];
		for (int i = 0; i < count; i++) {
			this.ids[i] = packet.readShort();
			this.types[i] = packet.readByte();
			// Entries of other types leave subtype at 0.
			if (this.types[i] == 0) {
				this.subtypes[i] = packet.readByte();
			}
		}
	}

	public void readWithItems(Packet packet) {
		int length = packet.readShort();
		this.types = new byte[length];
		this.items = new ItemSlot[length];
		this.ids = new short[length];
		for (int i = 0; i < length; i++) {
			this.ids[i] = packet.readShort();
			this.types[i] = packet.readByte();
			if (this.types[i] == 0) {
				// Other types leave a null item; itemCount is not reset here, so it keeps counting
				// across calls.
				this.items[i] = ItemSlot.read(packet);
				itemCount++;
			}
		}
	}
}
