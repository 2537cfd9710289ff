/*
 * Hides the bounty hub screen when its close button accepts the event, and reports the event as
 * consumed.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BountyHubCloseListener implements ArrowListener {
	final BountyHubScreen owner;

	BountyHubCloseListener(BountyHubScreen owner) {
		this.owner = owner;
	}

	public boolean onArrowEvent(Arrow command, int type) {
		if (owner.closeButton.canActivate(command)) {
			owner.hide();
			return true;
		} else {
			return false;
		}
	}
}
