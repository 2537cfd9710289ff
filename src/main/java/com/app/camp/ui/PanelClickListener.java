/*
 * Hides the owning OwnerScreen when an arrow event can activate its top close button, and reports
 * true only then; the command value is ignored.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PanelClickListener implements ArrowListener {
	final OwnerScreen owner;

	PanelClickListener(OwnerScreen owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int command) {
		boolean handled = false;
		if (owner.topCloseButton.canActivate(arrow)) {
			owner.hide();
			handled = true;
		}

		return handled;
	}
}
