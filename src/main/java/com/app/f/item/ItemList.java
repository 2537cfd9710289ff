/*
 * Holds the lazily created main item list, packed in items[0..size) inside an array of length
 * capacity and paged at 40 per page. load fills it from a Packet; add, append and replace insert
 * entries. removeQuantity, removeSlot and setQuantity shrink stacks and drop emptied entries by
 * shifting later ones left.
 */
package com.app.f.item;

import com.app.font.ObjectList;
import com.app.net.Packet;

public class ItemList extends PagedList {

	private static ItemList instance;

	boolean loaded = false;

	public short capacity;
	public short size;

	public static synchronized ItemList getInstance() {
		if (instance == null) {
			instance = new ItemList();
		}
		return instance;
	}

	/**
	 * Amount is floored at 0; an emptied entry is removed, later entries shift left one place, and
	 * size drops by one.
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


	public ObjectList collect(ItemFilter filter) {
		ObjectList result = new ObjectList();
		for (int i = 0; i < size; i++) {
			ItemSlot slot = items[i];
			if (slot != null && filter.accept(slot)) {
				result.add(slot.copyWithCount(slot.item.unitSize));
			}
		}
		return result;
	}

	/**
	 * Returns the first slot whose iconName equals key and holds at least quantity units.
	 */
	public ItemSlot findItem(String key, byte quantity) {
		for (int i = 0; i < this.size; i++) {
			ItemSlot slot = this.items[i];
			if (slot != null && slot.item.iconName.equals(key) && slot.item.unitSize >= quantity) {
				return slot;
			}
		}
		return null;
	}

	public ItemSlot findBySlot(short slot) {
		for (int i = 0; i < this.size; i++) {
			if (this.items[i] == null || this.items[i].item.itemId != slot) {
				continue;
			}
			return this.items[i];
		}
		return null;
	}

	/**
	 * Sums unitSize over slots named exactly name; for example, stacks of 3 and 4 give 7.
	 */
	public short countByName(String name) {
		short quantity = 0;
		for (int i = 0; i < this.size; i++) {
			if (this.items[i] == null || !this.items[i].item.iconName.equals(name)) {
				continue;
			}
			quantity += this.items[i].item.unitSize;
		}
		return quantity;
	}

	/**
	 * Consumes 99 units, which empties any stack of 99 or fewer.
	 */
	public void removeSlot(int slot) {
		removeQuantity(slot, 99);
	}

	public void removeQuantity(int id, int amount) {
		for (int i = 0; i < this.size; i++) {
			if (this.items[i] == null || this.items[i].item.itemId != id) {
				continue;
			}
			consume(i, amount);
		}
	}

	/**
	 * A stackable item merges into the first entry with the same itemId, so 5 plus a count of 3
	 * gives 8; every entry below size must be non-null here. Otherwise the item is appended with
	 * unitSize taken from count, or dropped when the list is full.
	 */
	public void add(ItemSlot slot) {
		if (slot.item.stackable) {
			for (int i = 0; i < this.size; i++) {
				if (slot.item.itemId == this.items[i].item.itemId) {
					this.items[i].item.unitSize += slot.count;
					this.items[i].count = this.items[i].item.unitSize;
					return;
				}
			}
		}
		if (this.size < this.capacity) {
			this.items[this.size] = slot;
			this.items[this.size].item.unitSize = (byte) this.items[this.size].count;
			this.size++;
		}
	}

	public void load(Packet packet) {
		this.capacity = packet.readShort();
		// Items are read only when the status is 0; otherwise the previous items and size stay.
		// The array is sized to capacity to leave room for later additions.
		if (packet.getStatus() == 0) {
			this.size = packet.readShort();
			this.items = new ItemSlot[this.capacity];
			for (int i = 0; i < this.size; i++) {
				this.items[i] = ItemSlot.read(packet);
			}
		}
		this.pageTotal = (byte) (this.capacity / 40);
		if (this.capacity % 40 > 0) {
			this.pageTotal++;
		}
		loaded = true;
	}

	public void setQuantity(short id, byte value) {
		if (value <= 0) {
			removeSlot(id);
		} else {
			ItemSlot item = this.findBySlot(id);
			if (item != null) {
				item.count = value;
				item.item.unitSize = value;
			}
		}
	}

	/**
	 * Swaps in place by itemId, or appends when none matches and there is room.
	 */
	public void replace(short id, ItemSlot slot) {
		for (int i = 0; i < this.size; i++) {
			if (this.items[i] == null || this.items[i].item.itemId != id) {
				continue;
			}
			this.items[i] = slot;
			return;
		}
		this.append(slot);
	}

	/**
	 * Matches by substring of iconName.
	 */
	public int indexOfName(String name) {
		for (int i = 0; i < this.size; i++) {
			if (this.items[i] == null || this.items[i].item.iconName.indexOf(name) < 0) {
				continue;
			}
			return i;
		}
		return -1;
	}

	/**
	 * capacity must already be at least items.length, or arraycopy throws; the page count and
	 * visibleCount are recomputed.
	 */
	public void resize() {
		ItemSlot[] instance = new ItemSlot[this.capacity];
		System.arraycopy(this.items, 0, instance, 0, this.items.length);
		this.pageTotal = (byte) (this.capacity / 40);
		if (this.capacity % 40 > 0) {
			this.pageTotal++;
		}

		this.items = instance;

		this.visibleCount = getPageSize();
	}

	public void append(ItemSlot slot) {
		if (this.size < this.capacity) {
			this.items[this.size] = slot;
			this.size++;
		}
	}

}
