/*
 * Starts payment for the selected amount: without a focused tile it shows a prompt, otherwise it
 * pauses audio, makes ChargeScreen the RoomHandler callback and sends the price.
 */
package com.app.recharge;

import com.app.font.UiHelper;
import com.app.net.RoomHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.BaseItem;
import com.app.d.battle.ImageWidget;

class PayButtonListener implements ArrowListener {
	final ChargeScreen owner;
	private final ImageWidget payButton;

	PayButtonListener(ChargeScreen owner, ImageWidget payButton) {
		this.owner = owner;
		this.payButton = payButton;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int param) {
		boolean isTriggered;
		if (this.payButton.isEnabledFor(arrow)) {
			BaseItem selected = (BaseItem) this.owner.amountList.getFocusedItem();
			if (selected == null) {
				UiHelper.openFormDialog("请选择要充值的金额");
			} else {
				ChargeScreen.pauseAudio();
				RoomHandler.getInstance().setCallback(this.owner);
				// The price comes from starts at selectedAmount and is cast to short, so values
				// above 32767 wrap.
				RoomHandler.getInstance().sendShortAction((short) this.owner.selectedPackage.starts[this.owner.selectedAmount]);
			}
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
