/*
 * The fighter itself acts as the button: if it accepts the click, its hpPercent is passed to the
 * battle screen's applyAction and true is returned; otherwise false.
 */
package com.app.battle.result;

import com.app.f.script.Fighter;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ReturnListener implements ArrowListener {
    final BattleScreen owner;
	private final Fighter button;

	ReturnListener(BattleScreen battle, Fighter button) {
		owner = battle;
		this.button = button;
	}
	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (this.button.canClick(arrow)) {
			this.owner.applyAction(this.button.hpPercent);
			return true;
		}
		return false;
	}
}
