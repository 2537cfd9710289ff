/*
 * When its button accepts an arrow event, passes the stored fighter's hpPercent to the battle
 * screen's applyAction and returns true; otherwise it returns false and changes nothing.
 */
package com.app.battle.result;

import com.app.d.battle.ImageButton;
import com.app.f.script.Fighter;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ExitListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageButton button;
	private final Fighter target;

	ExitListener(BattleScreen battle, ImageButton button, Fighter target) {
		this.owner = battle;
		this.button = button;
		this.target = target;
	}
	
	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (button.canActivate(arrow)) {
			this.owner.applyAction(this.target.hpPercent);
			return true;
		}
		return false;
	}
}
