/*
 * Opens an item detail screen for the reward at the given index of the owner's rewardItems when
 * its slot accepts the arrow.
 */
package com.app.ui.dialog;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RewardItemClickListener implements ArrowListener {
	final TaskAcceptDialog owner;
RewardItemClickListener(TaskAcceptDialog dialog, ItemSlot2 slot) {
		this.owner = dialog;
		this.slot = slot;
	}

	private final ItemSlot2 slot;

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		if(slot.canActivate(arrow)) {
			ItemSlot item = owner.rewardItems[index];
			if(item != null) {
				ShopItemScreen detail = new ShopItemScreen(item, (byte) -1);
				detail.show();
			}
			// The event is consumed even when that reward entry is null.
			return true;
		}
		return false;
	}
}
