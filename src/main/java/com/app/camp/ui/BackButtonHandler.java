/*
 * Arrow-event listener that starts the payment flow only when its button is already selected and
 * the event also hits it. It then clears the selection, so a later event has to select the button
 * again before payment starts a second time.
 */
package com.app.camp.ui;

import com.app.f.payment.PayManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

/**
 * 立即充值按钮处理器。仅在按钮处于按下状态且被点中时生效，点击后发起充值并取消按钮的按下状态。
 */
class BackButtonHandler implements ArrowListener {

	private final ImageButton closeButton;
	final RecordListForm owner;

	BackButtonHandler(RecordListForm owner, ImageButton closeButton) {
		this.owner = owner;
		this.closeButton = closeButton;
	}

	@Override
	public boolean onArrowEvent(Arrow dir, int pressed) {
		// A miss or an unselected button returns false, which leaves the event for other
		// listeners.
		if (this.closeButton.isSelected() && this.closeButton.isInside(dir)) {
			PayManager.getInstance().initPay();
			this.closeButton.setSelected(false);
			return true;
		}
		return false;
	}
}
