/*
 * Handles the two payment-method buttons on ChargeScreen. Param 0 hands title, agreement, packages
 * and texts to RechargeScreen, shows it and hides this screen; any other param is consumed with no
 * action.
 */
package com.app.recharge;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class ConfirmPayListener implements ArrowListener {
	final ChargeScreen owner;
	private final ImageButton confirmButton;

	ConfirmPayListener(ChargeScreen owner, ImageButton confirmButton) {
		this.owner = owner;
		this.confirmButton = confirmButton;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int param) {
		boolean isTriggered;
		if (this.confirmButton.canActivate(arrow)) {
			if (param == 0) {
				RechargeScreen.getInstance().setProduct(this.owner.title, this.owner.agreementName, this.owner.packages);
				RechargeScreen.getInstance().setTexts(this.owner.titleText, this.owner.subtitleText, this.owner.feedbackTitle);
				RechargeScreen.getInstance().show();
				// Hidden after the new screen is shown, which also clears the ChargeScreen
				// singleton.
				this.owner.hide();
			}
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
