/*
 * Records a tapped amount tile as the owner's selectedAmount and rebuilds the tip text for that
 * amount.
 */
package com.app.recharge;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class AmountSelectListener implements ArrowListener {
	final ChargeScreen owner;
	private final ImageButton2 itemButton;

	AmountSelectListener(ChargeScreen owner, ImageButton2 itemButton) {
		this.owner = owner;
		this.itemButton = itemButton;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int data) {
		boolean isTriggered;
		if (this.itemButton.canActivate(arrow)) {
			// data is the tile index; the byte cast limits usable indices to 127.
			this.owner.selectedAmount = (byte) data;
			this.owner.refreshTip();
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
