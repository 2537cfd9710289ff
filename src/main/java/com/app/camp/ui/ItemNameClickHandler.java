/*
 * Opens an item detail screen for the row whose name area was pressed. Here the identifier is the
 * plain row index, not row * 1000.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ShopItemScreen;

class ItemNameClickHandler implements ArrowListener {
	final LootDialog owner;
	private final ImageButton2 button;

	ItemNameClickHandler(LootDialog loot, ImageButton2 b) {
		owner = loot;
		this.button = b;
	}

	public boolean onArrowEvent(Arrow arrow, int identifier) {
		ItemSlot slot;
		if (button.canActivate(arrow)) {
			// A distributed row opens nothing, but the press is still reported as handled by
			// returning true.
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
