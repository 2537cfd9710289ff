/*
 * Hides the owning ShopScreen2 when an arrow event can activate its close button, and reports true
 * only then; the command value is ignored.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseClickListener2 implements ArrowListener {
	final ShopScreen2 owner;

	CloseClickListener2(ShopScreen2 owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int command) {
		boolean handled = false;
		if (owner.closeButton.canActivate(arrow)) {
			owner.hide();
			handled = true;
		}

		return handled;
	}
}
