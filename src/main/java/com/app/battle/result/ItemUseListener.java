package com.app.battle.result;

import com.app.d.battle.ImageButton2;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.DetailDialog;
import com.app.ui.dialog.ItemUseDialog;

/**
 * Handles a press on an item slot button. Outside direct-use mode it opens a detail dialog,
 * for the pet in any phase other than 0. In direct-use mode it passes the slot to
 * handleActionResult.
 */
class ItemUseListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageButton2 button;
	private final ItemUseDialog item;

	ItemUseListener(BattleScreen battle, ImageButton2 button, ItemUseDialog item) {
		this.owner = battle;
		this.button = button;
		this.item = item;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (button.canActivate(arrow)) {
			// A button with no data still counts as handled and returns true.
			if (button.getData() != null) {
				ItemSlot slot = (ItemSlot) button.getData();
				if (!this.item.isDirectUse()) {
					this.owner.extraEffect = new DetailDialog(slot, (byte) 36, this.owner);
					this.owner.extraEffect.updateViews(this.owner.phase != 0);
					this.owner.extraEffect.show();
				} else if (slot.item.count <= 0) {
					if (this.owner.phase == 0) {
						this.owner.handleActionResult(slot, false);
					} else {
						this.owner.handleActionResult(slot, true);
					}
				}
			}
			
		} else {
			return false;
		}
		return true;
	}
}
