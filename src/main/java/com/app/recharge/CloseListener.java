/*
 * Closes the charge screen when its close button is activated; that hide also discards the
 * ChargeScreen singleton.
 */
package com.app.recharge;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseListener implements ArrowListener {
	final ChargeScreen owner;

	CloseListener(ChargeScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int param) {
		boolean isTriggered;
		if (this.owner.closeButton.canActivate(arrow)) {
			this.owner.hide();
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
