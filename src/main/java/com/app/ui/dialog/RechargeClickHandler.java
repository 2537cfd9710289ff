/*
 * When the recharge button accepts the arrow event, starts the payment flow through PayManager and
 * hides the dialog. Any other event is left unhandled for other widgets.
 */
package com.app.ui.dialog;

import com.app.f.payment.PayManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

//实现充值窗口点击充值按钮的处理方法
class RechargeClickHandler implements ArrowListener {

	final RechargeDialog owner;

	RechargeClickHandler(RechargeDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int listenerId) {

		boolean handled;
		if (owner.rechargeButton.canActivate(event)) {
			PayManager.getInstance().initPay();
			owner.hide();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
