/*
 * Records result 4 for the acting side: phase 0 stores it as ownResult and calls beginResolve,
 * phase 2 stores it as partnerResult and calls submitTurn; true is returned whenever the button
 * accepts the event.
 */
package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ModeThreeListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageWidget button;

	ModeThreeListener(BattleScreen battle, ImageWidget button) {
		owner = battle;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		
		if (this.button.isEnabledFor(arrow)) {
			
			if (owner.phase == 0) {
				owner.ownResult = 4;
				owner.beginResolve();
			} else if (2 == owner.phase) {
				owner.partnerResult = 4;
				owner.submitTurn();
			}
			
			return true;
		}
		return false;
	}
}
