/*
 * Opens the action list for the acting side: phase 0 records result 1 for the own side and phase 2
 * for the partner, each picking that side's action list and setting readyFlag 1 before showing it.
 */
package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.camp.ui.GuideController;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ModeOneListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageWidget button;

	ModeOneListener(BattleScreen owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (this.button.isEnabledFor(arrow)) {

			if (owner.phase == 0) {
				owner.ownResult = 1;
				owner.activeActionList = owner.ownActionList;
				owner.readyFlag = 1;
			} else if (2 == owner.phase) {
				owner.partnerResult = 1;
				owner.activeActionList = owner.partnerActionList;
				owner.readyFlag = 1;
			}

			owner.activeActionList.show();
			// Only in phase 0, guide steps 43, 46 and 49 are tried in that order against the own
			// action list, stopping at the first runStep that returns true.
			if (owner.phase == 0)
				if (!GuideController.getInstance().runStep((byte) 43, owner.ownActionList))
					if (!GuideController.getInstance().runStep((byte) 46, owner.ownActionList))
						GuideController.getInstance().runStep((byte) 49, owner.ownActionList);

			return true;
		}
		return false;
	}
}
