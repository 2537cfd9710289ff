/*
 * Shows the help text in a dialog when the feedback button is activated. It reuses the
 * agreementDialog field and type 300, so the same onArrowEvent branch closes it.
 */
package com.app.recharge;

import com.app.ui.dialog.DoubleListDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class FeedbackListener2 implements ArrowListener {

	final RechargeScreen screen;
	private final ImageWidget button;

	FeedbackListener2(RechargeScreen rechargeScreen, ImageWidget widget) {
		super();
		this.screen = rechargeScreen;
		this.button = widget;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (button.isEnabledFor(arrow)) {
			// Only titleText is checked, not helpText; the event is still reported as handled when
			// no dialog opens.
			if (RechargeScreen.titleText != null) {
				screen.agreementDialog = new DoubleListDialog(new String[] { "/c返回充值" }, "/c内测充值大反馈",
						screen.helpText, screen, 300);
				screen.agreementDialog.show();
			}

			return true;
		} else
			return false;
	}
}
