/*
 * Holds a lazily created shop listing read from a Packet as parallel ids, item slots, prices and
 * names. Slots are shown without frames and paged at slotSize, 42, entries per page.
 */
package com.app.f.item;

import com.app.net.Packet;

public class ShopItemList extends PagedList {

	public static ShopItemList instance;

	public int total;
	public int[] ids;
	public int[] prices;
	public String[] names;

	public short count;
	public byte slotSize = 42;

	private ShopItemList() {

	}

	public static ShopItemList getInstance() {
		if (instance == null) {
			instance = new ShopItemList();
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	public void load(Packet packet) {
		this.total = packet.readInt();
		int length = packet.readByte();
		this.ids = new int[length];
		this.prices = new int[length];
		this.names = new String[length];
		this.items = new ItemSlot[length];
		for (int i = 0; i < length; i++) {
			this.ids[i] = packet.readInt();
			this.items[i] = ItemSlot.read(packet);
			items[i].showFrame = false;
			this.prices[i] = packet.readInt();
			this.names[i] = packet.readString();
		}
		// Pages come from total, not from the entries read: total 100 gives 100/42 = 2, plus 1 for
		// the remainder, so 3.
		this.pageTotal = (byte) (this.total / slotSize);
		if (this.total % slotSize > 0) {
			this.pageTotal++;
		}
	}

	/**
	 * Builds and returns a new list from a short count, with no names and paging by count; this
	 * instance is left unchanged.
	 */
	public ShopItemList parse(Packet packet) {
		ShopItemList record = new ShopItemList();
		record.count = packet.readShort();
		record.ids = new int[record.count];
		record.items = new ItemSlot[record.count];
		record.prices = new int[record.count];
		for (int i = 0; i < record.count; i++) {
			record.ids[i] = packet.readInt();
			record.items[i] = ItemSlot.read(packet);
			record.items[i].showFrame = false;
			record.prices[i] = packet.readInt();
		}
		record.pageTotal = (byte) (record.count / record.slotSize);
		if (record.count % record.slotSize > 0) {
			record.pageTotal++;
		}
		return record;
	}

	/**
	 * Returns every entry, not one page, in a new array of length ids.length. Returns null until
	 * both ids and items are set, and after clear.
	 */
	@Override
	public ItemSlot[] getPageItems() {
		ItemSlot[] result = null;
		if (ids != null && items != null) {
			result = new ItemSlot[ids.length];
			for (int i = 0; i < result.length; i++) {
				result[i] = items[i];
			}
		}
		return result;
	}

	public void clear() {
		items = null;
	}
}
