/*
 * Handles activation of the upper potion slot. It opens an item grid titled for choosing a potion,
 * built with ResultRangeCondition(0) and with the potion dialog as its parent, and it consumes the
 * arrow only when the slot accepts it.
 */
package com.app.ui.dialog;

import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.ResultRangeCondition;
import com.app.bag.ui.ItemGridPanel;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PotionSlotClickListener implements ArrowListener {
	final AutoPotionDialog owner;
PotionSlotClickListener(AutoPotionDialog dialog, ItemSlot2 slot) {
		this.owner = dialog;
		this.slot = slot;
	}

	private final ItemSlot2 slot;

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		if (slot.canActivate(arrow)) {
			ItemGridPanel grid = new ItemGridPanel("请选择药剂", new ResultRangeCondition(0), false, (byte) 19);
			grid.setParentScreen(owner);
			grid.show();
			return true;
		}
		return false;
	}
}
