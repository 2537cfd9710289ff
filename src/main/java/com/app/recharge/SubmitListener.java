/*
 * Handles the tab buttons: when the arrow activates the tab and the type is 1, it hands the
 * product data and texts to ChargeScreen, shows that screen and hides this one.
 */
package com.app.recharge;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class SubmitListener implements ArrowListener {

	private final ImageButton item;
	final RechargeScreen screen;

	SubmitListener(RechargeScreen rechargeScreen, ImageButton button) {
		super();
		this.screen = rechargeScreen;
		this.item = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (item.canActivate(arrow)) {

			// Any other type is still reported as handled, without switching screens.
			if (type == 1) {
				ChargeScreen.getInstance().setChargeData(screen.productName, screen.productCode, screen.cardGroups);
				ChargeScreen.getInstance().setTexts(RechargeScreen.titleText, RechargeScreen.descriptionText,
						screen.helpText);
				ChargeScreen.getInstance().show();
				screen.hide();
			}

			return true;
		} else
			return false;
	}
}
