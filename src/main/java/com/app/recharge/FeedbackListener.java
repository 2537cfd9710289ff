/*
 * Opens the feedback dialog from ChargeScreen's info panel, showing feedbackTitle; it reuses the
 * resultDialog slot, so param 300 closes it as it does the agreement dialog.
 */
package com.app.recharge;

import com.app.ui.dialog.DoubleListDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class FeedbackListener implements ArrowListener {
	final ChargeScreen owner;
	private final ImageWidget feedbackButton;

	FeedbackListener(ChargeScreen owner, ImageWidget feedbackButton) {
		this.owner = owner;
		this.feedbackButton = feedbackButton;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int param) {
		boolean isTriggered;
		if (this.feedbackButton.isEnabledFor(arrow)) {
			// Without a title from setTexts nothing opens, but the tap still counts as handled.
			if (this.owner.titleText != null) {
				this.owner.resultDialog = new DoubleListDialog(new String[] { "/c返回充值" }, "/c内测充值大反馈", this.owner.feedbackTitle, this.owner, 300);
				this.owner.resultDialog.show();
			}
			isTriggered = true;
		} else {
			isTriggered = false;
		}
		return isTriggered;
	}
}
