/*
 * Handles a click on a ShopMenu2 tab by eventType. Tab 0 opens the item shop, tab 1 opens the bag
 * over parent3, and tab 2 shows a not-open message and calls selectItem(1). The method returns
 * true whenever the button accepts the event, whichever case ran.
 */
package com.app.menu.panel;

import com.app.f.item.Inventory;
import com.app.camp.ui.ItemShopScreen;
import com.app.bag.ui.BagScreen2;
import com.app.ui.dialog.TextDialog;
import com.app.player.stats.Hero;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

// 内部类：标签选择项点击事件响应
class TradeTabAction implements ArrowListener {

	final ShopMenu2 screen;
	private final ImageWidget button;

	TradeTabAction(ShopMenu2 consignMenu2, ImageWidget imageWidget) {
		screen = consignMenu2;
		button = imageWidget;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		if (button.canActivate(a)) {
			switch (eventType) {
			case 0: {
				Inventory m = Inventory.getInstance();
				// With no items loaded yet, the list is requested with ShopMenu2 as the callback,
				// and the menu stays open while waiting.
				if (m.getItems() == null) {
					BaseScreen.pauseAudio();
					ServerMessageHandler2.getInstance().setCallback(screen);
					ServerMessageHandler2.getInstance().sendPair(
							Hero.getInstance().getTargetType(),
							Hero.getInstance().getTargetSubtype());
				} else {
					if (screen.callbackScreen != null)
						screen.callbackScreen.hide();
					// With items already loaded, the menu is hidden and the shop opens at once,
					// passing parent3 to showDetail.
					ItemShopScreen s = new ItemShopScreen(m);
					s.show();
					s.showDetail(screen.parent3);
				}
				break;
			}
			case 1: {
				BagScreen2 f = new BagScreen2((byte) 0);
				f.show();
				// parent3 is handed to the bag after it is shown, and only then is the menu
				// hidden.
				f.setSubScreen(screen.parent3);
				if (screen.callbackScreen != null)
					screen.callbackScreen.hide();
				break;
			}
			case 2:
				TextDialog t = new TextDialog("该功能暂未开放", -1,
						null, 0);
				t.show();
				screen.selectItem(1);
				break;
			default:
				break;
			}
			return true;
		} else
			return false;
	}
}
