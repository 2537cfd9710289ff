/*
 * Holds a lazily created list of item slots read from a Packet and paged at 40 per page through
 * the PagedList base. load and loadSlots read the same layout, except that load takes a leading
 * int id. removeQuantity reduces stacks by item id.
 */
package com.app.f.item;

import com.app.net.Packet;

public class EquipmentList extends PagedList {

	public static EquipmentList instance;

	public int id;
	public short capacity;
	public short size;

	public static EquipmentList getInstance() {
		if (instance == null) {
			instance = new EquipmentList();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Subtracts amount from the stack, floored at 0, and mirrors the result into count. An emptied
	 * entry is removed by shifting later entries left one place and reducing size.
	 */
	private void consume(int index, int amount) {
		if (index < 0 || index >= this.capacity) {
			return;
		}
		int value = this.items[index].item.unitSize - amount;
		this.items[index].item.unitSize = (byte) (value < 0 ? 0 : value);
		this.items[index].count = this.items[index].item.unitSize;
		if (this.items[index].item.unitSize <= 0) {
			this.items[index] = null;
			this.size--;
			for (int i = index; i < this.size; i++) {
				this.items[i] = this.items[i + 1];
				this.items[i + 1] = null;
			}
		}
	}

	public void removeQuantity(int id, int amount) {
		for (int i = 0; i < this.size; i++) {
			if (this.items[i] == null || this.items[i].item.itemId != id) {
				continue;
			}
			consume(i, amount);
		}
	}

	public void load(Packet packet) {
		this.id = packet.readInt();
		this.capacity = packet.readShort();
		this.size = packet.readShort();
		this.items = new ItemSlot[this.size];
		for (int i = 0; i < this.size; i++) {
			this.items[i] = ItemSlot.read(packet);
			this.items[i].showFrame = true;
		}

		// Pages round up: capacity 90 gives 90/40 = 2, plus 1 for the remainder, so 3.
		this.pageTotal = (byte) (this.capacity / 40);
		if (this.capacity % 40 > 0) {
			this.pageTotal++;
		}
	}

	public void loadSlots(Packet packet) {
		this.capacity = packet.readShort();
		this.size = packet.readShort();
		this.items = new ItemSlot[this.size];
		for (int i = 0; i < this.size; i++) {
			this.items[i] = ItemSlot.read(packet);
			this.items[i].showFrame = true;
		}
		this.pageTotal = (byte) (this.capacity / 40);
		if (this.capacity % 40 > 0) {
			this.pageTotal++;
		}
	}
}
