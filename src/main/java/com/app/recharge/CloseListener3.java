/*
 * Handles the charge button of RechargePage by starting a payment through PayManager.initPay when
 * the button is activated.
 */
package com.app.recharge;

import com.app.d.battle.ImageWidget;
import com.app.f.payment.PayManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseListener3 implements ArrowListener {
	final RechargePage page;
	private final ImageWidget button;

	CloseListener3(RechargePage page, ImageWidget button) {
		this.page = page;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int button2) {
		boolean handled = false;
		if (this.button.canActivate(event)) {
			PayManager.getInstance().initPay();
			handled = true;
		}
		// True only when the button took the event.
		return handled;
	}
}
