package com.app.camp.ui;

import com.app.camp.nav.Navigator;
import com.app.input.event.ArrowEvent;
import com.app.input.event.ClickListener;
import com.app.d.battle.ImageButton;

/**
 * 面板关闭按钮处理器。仅在按钮处于激活状态且被点中时生效，点击后调用导航返回并取消按钮的激活状态。
 */
class BackButtonHandler implements ClickListener {

	private final ImageButton closeButton;
	final RecordListForm owner;

	BackButtonHandler(RecordListForm owner, ImageButton closeButton) {
		this.owner = owner;
		this.closeButton = closeButton;
	}

	@Override
	public boolean onArrowEvent(ArrowEvent dir, int pressed) {
		// Hits are ignored while the button is inactive.
		if (this.closeButton.isActive() && this.closeButton.isHit(dir)) {
			Navigator.getInstance().goBack();
			// After this, further hits are ignored until the button is made active again.
			this.closeButton.setActive(false);
			return true;
		}
		return false;
	}
}
