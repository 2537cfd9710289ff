package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

/**
 * Attack button: the acting side takes result 1 with the basic attack (id 999, no skill object)
 * and resolves its target, readyFlag 0. In other phases nothing changes but true is still returned.
 */
class ResetListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageWidget button;

	ResetListener(BattleScreen owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (this.button.isEnabledFor(arrow)) {
			
			if (owner.phase == 0) {
				owner.ownResult = 1;
				owner.ownTargetId = 999;
				owner.executeAction(null);
				owner.readyFlag = 0;
			} else if (2 == owner.phase) {
				owner.partnerResult = 1;
				owner.partnerTargetId = 999;
				owner.executePartnerAction(null);
				owner.readyFlag = 0;
			}
			
			return true;
		}
		return false;
	}
}
