/*
 * Starts the PayManager payment flow when the recharge button is activated. There is no VIP level
 * check, so every player can reach it.
 */
package com.app.camp.ui;

import com.app.f.payment.PayManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ManagerListener implements ArrowListener {
	final VipDialog owner;
	private final ImageWidget button;

	ManagerListener(VipDialog owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (button.canActivate(arrow)) {
			PayManager.getInstance().initPay();
			return true;
		}
		return false;
	}

}
