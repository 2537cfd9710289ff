/*
 * Opens the item list for the acting side: phase 0 records result 2 for the own side and phase 2
 * for the partner; either way readyFlag becomes 2 before the list is shown.
 */
package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ModeFourListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageWidget button;

	ModeFourListener(BattleScreen battle, ImageWidget button) {
		owner = battle;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (this.button.isEnabledFor(arrow)) {

			if (owner.phase == 0) {
				owner.ownResult = 2;
				owner.activeItemList = owner.ownItemList;
				owner.readyFlag = 2;
			} else if (2 == owner.phase) {
				owner.partnerResult = 2;
				owner.activeItemList = owner.partnerItemList;
				owner.readyFlag = 2;
			}

			// In any other phase nothing is reassigned, so the list shown is whatever
			// activeItemList already held.
			owner.activeItemList.show();
			return true;
		}
		return false;
	}
}
