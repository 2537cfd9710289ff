/*
 * Closes the ShopMenu2 menu when its close button accepts the event: it resets Inventory, hides
 * callbackScreen and re-shows parent3 when present, then refreshes renderers.
 */
package com.app.menu.panel;

import com.app.f.item.Inventory;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

// 内部类：关闭按钮事件响应
class TradeCloseAction implements ArrowListener {

	final ShopMenu2 screen;
	private final ImageButton dialog;

	TradeCloseAction(ShopMenu2 consignMenu2, ImageButton button) {
		screen = consignMenu2;
		dialog = button;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		if (dialog.canActivate(a)) {
			Inventory.reset();
			if(screen.callbackScreen != null){
				screen.callbackScreen.hide();
				if(screen.parent3 != null)
					screen.parent3.setShown(true);
			}
			UiHelper.refreshRenderers();
			// Returns true only when the button accepted the event.
			return true;
		} else
			return false;
	}

}
