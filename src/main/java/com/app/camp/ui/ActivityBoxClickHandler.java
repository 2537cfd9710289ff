/*
 * Handles a click on one level-reward slot of ActivityPanel. When the slot accepts the arrow
 * event, it opens a ShopItemScreen for the reward item in that row, with the panel as parent, and
 * reports the event handled. actionId indexes both items and kinds of level_rewards.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.ShopItemScreen;

class ActivityBoxClickHandler implements ArrowListener {
	final ActivityPanel owner;
	private final ItemSlot2 box;

	ActivityBoxClickHandler(ActivityPanel owner0,
			ItemSlot2 box0) {
		owner = owner0;
		box = box0;
	}

	@Override
	public boolean onArrowEvent(Arrow action, int actionId) {
		if(box.canActivate(action)){
			ItemSlot skill = owner.level_rewards.items[actionId];
			ShopItemScreen dlg = new ShopItemScreen(skill,
					(byte) 37);
			dlg.setLocationId((int) owner.level_rewards.kinds[actionId]);
			dlg.setParentScreen(owner);
			dlg.show();
			return true;
		}
		return false;
	}
}
