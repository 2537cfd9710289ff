package com.app.camp.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ShopItemScreen;

/**
 * Opens an item detail screen when a row's icon cell is pressed. The identifier is the plain row
 * index set by buildItemList.
 */
class ItemRowClickHandler implements ArrowListener {
	final LootDialog owner;
	private final ItemCell row;

	ItemRowClickHandler(LootDialog loot, ItemCell slot) {
		owner = loot;
		this.row = slot;
	}

	public boolean onArrowEvent(Arrow arrow, int identifier) {
		ItemSlot slot;
		if (row.canActivate(arrow)) {
			// A distributed row opens nothing, but the call still returns true because the cell
			// accepted the arrow.
			if (!owner.distributed[identifier]) {
				slot = owner.items[identifier];
				new ShopItemScreen(slot, (byte) -1).show();
			}
		} else {
			return false;
		}
		return true;
	}
}
