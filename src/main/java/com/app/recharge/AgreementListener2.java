/*
 * Opens the user agreement dialog when its button accepts the arrow event. The dialog is stored in
 * the screen's agreementDialog so that RechargeScreen.onArrowEvent can close it on type 300, and
 * the event counts as handled only in that case.
 */
package com.app.recharge;

import com.app.ui.dialog.DoubleListDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class AgreementListener2 implements ArrowListener {
	final RechargeScreen screen;
	private final ImageWidget button;

	AgreementListener2(RechargeScreen rechargeScreen, ImageWidget widget) {
		super();
		this.screen = rechargeScreen;
		this.button = widget;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (button.isEnabledFor(arrow)) {
			screen.agreementDialog = new DoubleListDialog(new String[] { "/c返回充值" }, "/c用户协议",
					screen.productName, screen, 300);
			screen.agreementDialog.show();
			return true;
		}
		return false;
	}
}
