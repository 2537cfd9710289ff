package com.app.f.item;

public class LimitedItemList extends ItemList {
	private static LimitedItemList instance2;
	public int weight;

	private LimitedItemList() {
	}

	public static synchronized ItemList getLimitedInstance() {
		if (instance2 == null)
			instance2 = new LimitedItemList();
		return instance2;
	}

	public static void reset() {
		instance2 = null;
	}
	
	@Override
	public void removeSlot(int slot) {
		ItemSlot temp = findBySlot((short) slot);
		weight -= temp.item.stats.charges;
		removeQuantity(slot, 99);
	}

	@Override
	public void append(ItemSlot slot) {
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
