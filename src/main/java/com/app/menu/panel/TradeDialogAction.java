/*
 * Closes the TradeScreen menu when its close button accepts the event: it resets Inventory, hides
 * closeListener and re-shows tradeMenu when present, then refreshes renderers.
 */
package com.app.menu.panel;

import com.app.f.item.Inventory;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

// 内部类：关闭按钮事件响应
class TradeDialogAction implements ArrowListener {

	final TradeScreen screen;
	private final ImageButton dialog;

	TradeDialogAction(TradeScreen tradeScreen, ImageButton button) {
		screen = tradeScreen;
		dialog = button;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		if (dialog.canActivate(a)) {
			Inventory.reset();
			if(screen.closeListener != null){
				screen.closeListener.hide();
				// tradeMenu is re-shown only when closeListener exists, because both steps sit in
				// the same branch.
				if(screen.tradeMenu != null)
					screen.tradeMenu.setShown(true);
			}
			UiHelper.refreshRenderers();
			return true;
		} else
			return false;
	}
}
