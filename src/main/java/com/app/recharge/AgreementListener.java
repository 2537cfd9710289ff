/*
 * Opens the user-agreement dialog when its button is activated by an arrow event; the dialog
 * reports back to ChargeScreen with param 300, which hides it and clears resultDialog.
 */
package com.app.recharge;

import com.app.ui.dialog.DoubleListDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class AgreementListener implements ArrowListener {
	final ChargeScreen owner;
	private final ImageWidget agreementButton;

	AgreementListener(ChargeScreen owner, ImageWidget agreementButton) {
		this.owner = owner;
		this.agreementButton = agreementButton;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int param) {
		boolean isTriggered;
		if (this.agreementButton.isEnabledFor(arrow)) {
			// Kept in the shared resultDialog field so the owner can hide it later; the single
			// button returns to the recharge view.
			this.owner.resultDialog = new DoubleListDialog(new String[] { "/c返回充值" }, "/c用户协议", this.owner.agreementName, this.owner, 300);
			this.owner.resultDialog.show();
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
