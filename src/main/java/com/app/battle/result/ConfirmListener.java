/*
 * When its button accepts an arrow event, ends the battle through the result screen's exitBattle
 * and returns true; any other event returns false.
 */
package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ConfirmListener implements ArrowListener {
    final ResultScreen owner;
	private final ImageWidget button;

	ConfirmListener(ResultScreen screen, ImageWidget button) {
		this.owner = screen;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (this.button.canActivate(arrow)) {
			this.owner.exitBattle();
			return true;
		}
		return false;
	}
}
