/*
 * Hides the bounty detail screen when its close button accepts the event, and reports the event as
 * consumed.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseListener2 implements ArrowListener {
	final BountyDetailScreen owner;

	CloseListener2(BountyDetailScreen owner) {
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
