/*
 * A separate, lazily created ItemList whose capacity also caps weight, the summed stats.charges of
 * its appended items.
 */
package com.app.f.item;

public class LimitedItemList extends ItemList {
	private static LimitedItemList limitedInstance;
	public int weight;

	private LimitedItemList() {
	}

	public static synchronized ItemList getLimitedInstance() {
		if (limitedInstance == null)
			limitedInstance = new LimitedItemList();
		return limitedInstance;
	}

	public static void reset() {
		limitedInstance = null;
	}
	
	@Override
	public void removeSlot(int slot) {
		// Needs an item with this id, since its charges are subtracted before removal.
		ItemSlot removed = findBySlot((short) slot);
		weight -= removed.item.stats.charges;
		removeQuantity(slot, 99);
	}

	@Override
	public void append(ItemSlot slot) {
		// For example, with weight 8, charges 3 and capacity 10, 11 exceeds 10, so the slot is
		// skipped.
		if (weight + slot.item.stats.charges <= capacity) {
			super.append(slot);
			weight += slot.item.stats.charges;
		}
	}

	public void setCapacity(short capacity) {
		this.capacity = capacity;
		this.items = new ItemSlot[this.capacity];
	}

	public ItemSlot[] getSlots() {
		return this.items;
	}

}
