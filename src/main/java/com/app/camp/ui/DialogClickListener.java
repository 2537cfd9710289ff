/*
 * Starts a payment through PayManager when an arrow event lands inside the button while the button
 * is selected.
 */
package com.app.camp.ui;

import com.app.f.payment.PayManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class DialogClickListener implements ArrowListener {
	final ShopScreen2 owner;
	private final ImageButton dialog;

	DialogClickListener(ShopScreen2 owner, ImageButton dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int command) {
		boolean handled = false;
		if (this.dialog.isSelected() && this.dialog.isInside(arrow)) {
			PayManager.getInstance().initPay();
			// Clearing the selection makes later events fall through until something selects the
			// button again.
			this.dialog.setSelected(false);
			handled = true;
		}

		return handled;
	}
}
