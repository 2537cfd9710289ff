/*
 * Opens a ShopItemScreen for the item slot under a tapped cell of a RechargePage grid; an empty
 * slot still consumes the tap.
 */
package com.app.recharge;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.dialog.ShopItemScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ConsignItemListener implements ArrowListener {
	final RechargePage owner;
	private final ItemCell hitArea;

	ConsignItemListener(RechargePage owner, ItemCell hitArea) {
		this.owner = owner;
		this.hitArea = hitArea;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int data) {
		boolean isTriggered;
		if (this.hitArea.isInside(arrow)) {
			// data encodes row * 100 + column
			ItemSlot slot = this.owner.data.items[data / 100][data % 100];
			if (slot != null) {
				new ShopItemScreen(slot, (byte) -1).show();
			}
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
