/*
 * Hides the VIP dialog when an arrow activates its close button, which is read from the dialog at
 * event time.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseListener3 implements ArrowListener {
	final VipDialog owner;

	CloseListener3(VipDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (owner.closeButton.canActivate(arrow)) {
			owner.hide();
			return true;
		}
		return false;
	}
}
