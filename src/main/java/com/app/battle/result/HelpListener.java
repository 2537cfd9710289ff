/*
 * When its button accepts an arrow event, selects tab 4 on the shared OwnerScreen instance and
 * returns true; any other event returns false and changes nothing.
 */
package com.app.battle.result;

import com.app.d.battle.ImageButton;
import com.app.camp.ui.OwnerScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class HelpListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageButton button;

	HelpListener(BattleScreen battle, ImageButton button) {
		owner = battle;
		this.button = button;
	}
	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (this.button.canActivate(arrow)) {
			OwnerScreen.getInstance().selectTab((byte) 4);
			return true;
		}
		return false;
	}
}
