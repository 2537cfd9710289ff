/*
 * Handles the payment SDK's result for a request started by PayRequest. Code 0 with an order
 * prints the order id, amount, pay way and its name; code -500 turns screen drawing back on and
 * resumes audio, undoing what PayManager.startPayment paused.
 */
package com.app.f.payment;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.info.OrderInfo;

import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;

class PayCallback implements UCCallbackListener {
	
	final PayRequest outer;

	PayCallback(PayRequest req) {
		outer = req;
	}

	public void onPayResult(int code, OrderInfo order) {
		if (code == 0 && order != null) {
			String orderId = order.getOrderId();
			float orderAmount = order.getOrderAmount();
			int payWay = order.getPayWay();
			String payWayName = order.getPayWayName();
			System.out.print(orderId + "," + orderAmount + "," + payWay + ","
					+ payWayName);
		}
		if (code == -500) {
			ScreenManager.getInstance();
			// 恢复画面刷新
			ScreenManager.drawEnabled = true;
			BaseScreen.resumeAudio();
		}
	}

	@Override
	public void callback(int code, Object data) {
		onPayResult(code, (OrderInfo) data);
	}
}
