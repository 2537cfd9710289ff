/*
 * Hides the team screen when the event activates its close button; only that case returns true,
 * and every other event returns false.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseButtonListener2 implements ArrowListener {
	final TeamScreen owner;

	CloseButtonListener2(TeamScreen own) {
		this.owner = own;
	}

	@Override
	public boolean onArrowEvent(Arrow eventSource, int eventId) {
		boolean result = false;
		if (owner.closeButton.canActivate(eventSource)) {
			owner.hide();
			result = true;
		}
		return result;
	}
}
