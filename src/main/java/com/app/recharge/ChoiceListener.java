/*
 * Turns a tap on a choice tile into an ActivityHandler request: audio is paused, the owning
 * RechargePage is registered as callback, then the action code is sent.
 */
package com.app.recharge;

import com.app.net.ActivityHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class ChoiceListener implements ArrowListener {
	final RechargePage owner;
	private final ImageButton2 itemButton;

	ChoiceListener(RechargePage owner, ImageButton2 itemButton) {
		this.owner = owner;
		this.itemButton = itemButton;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int param) {
		boolean isTriggered;
		if (this.itemButton.isEnabledFor(arrow)) {
			RechargePage.pauseAudio();
			ActivityHandler.getInstance().setCallback(this.owner);
			// param is narrowed to a byte, so only its low 8 bits are sent.
			ActivityHandler.getInstance().sendAction((byte) param);
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
