/*
 * When the pay button is activated, builds a confirmation message from the selected card, the
 * amount and both typed fields. It shows the message in a dialog whose listener is the screen with
 * type 500, and that branch sends the request.
 */
package com.app.recharge;

import com.app.ui.dialog.DoubleListDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ConfirmPayListener2 implements ArrowListener {

	final RechargeScreen screen;
	private final ImageWidget button;

	ConfirmPayListener2(RechargeScreen rechargeScreen, ImageWidget widget) {
		super();
		this.screen = rechargeScreen;
		this.button = widget;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (button.isEnabledFor(arrow)) {

			String amount = String.valueOf(screen.cardTypes[screen.selectedCard].starts[screen.selectedAmount]);
			String card_name = screen.cardTypes[screen.selectedCard].title;
			// These strings are used only for display; onArrowEvent reads the fields again when
			// type 500 arrives.
			String serial = screen.serialField.getText().toString();
			String passwd = screen.passwordField.getText().toString();

			StringBuffer builder = new StringBuffer();

			builder.append("您的充值卡为：").append(amount).append("元").append(card_name).append("/m");

			builder.append("充值卡序列号：").append(serial).append("/m");
			builder.append("充值卡密码：").append(passwd).append("/m");
			builder.append("确认无误并提交吗？");
			String addons[] = { "/c确定提交" };

			// Kept in confirmDialog so that onArrowEvent can hide it when type 500 comes back.
			screen.confirmDialog = new DoubleListDialog(addons, "/c充值确认", builder.toString(), screen, 500);

			screen.confirmDialog.show();

			return true;
		}
		return false;
	}
}
