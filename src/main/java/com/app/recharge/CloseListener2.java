/*
 * Hides the recharge screen when the close button accepts the arrow event; hide also clears the
 * singleton, so the next getInstance builds a new screen.
 */
package com.app.recharge;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseListener2 implements ArrowListener {

	final RechargeScreen screen;

	CloseListener2(RechargeScreen rechargeScreen) {
		super();
		this.screen = rechargeScreen;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (screen.closeButton.canActivate(arrow)) {
			screen.hide();
			return true;
		} else
			return false;
	}
}
