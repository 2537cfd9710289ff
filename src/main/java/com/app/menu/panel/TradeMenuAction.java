/*
 * Handles a click on a TradeScreen tab by its index: buy, consign, manage or help. Each case opens
 * the matching screen. Where that screen needs data, the case also pauses audio and sends a
 * request with a callback. After any accepted click, including an index that no case matches,
 * closeListener is hidden.
 */
package com.app.menu.panel;

import com.app.camp.ui.PropertyScreen;
import com.app.camp.ui.ShopGridScreen;
import com.app.bag.ui.BatchSelectScreen;
import com.app.player.stats.Hero;
import com.app.net.GuildHandler;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

// 内部类：标签选择项点击事件响应
class TradeMenuAction implements ArrowListener {

	final TradeScreen screen;
	private final ImageWidget button;

	TradeMenuAction(TradeScreen consignScreen, ImageWidget imageWidget) {
		screen = consignScreen;
		button = imageWidget;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		if (button.canActivate(a)) {
			switch (eventType) {
			// 购买界面
			case 0:
				// The buy screen is shown either way; only when its typeList is null or empty is
				// the list also requested from GuildHandler, with that screen as the callback.
				if (com.app.camp.ui.TradeScreen.getInstance().typeList != null
						&& com.app.camp.ui.TradeScreen.getInstance().typeList
								.size() > 0) {
					com.app.camp.ui.TradeScreen.getInstance().show();
				} else {
					com.app.camp.ui.TradeScreen.getInstance().show();
					BaseScreen.pauseAudio();
					GuildHandler.getInstance().setCallback(com.app.camp.ui.TradeScreen.getInstance());
					GuildHandler.getInstance().sendRequest();
				}
				break;
			// 寄卖界面
			case 1:
				BatchSelectScreen y = new BatchSelectScreen();
				y.show();
				break;

			case 2:
				ShopGridScreen.getInstance().show();
				BaseScreen.pauseAudio();
				// TradeScreen is the callback here; its notify handles packet 0xe09 by loading the
				// shop list into ShopGridScreen.
				GuildHandler.getInstance().setCallback(screen);
				GuildHandler.getInstance().sendToggle(
						Hero.getInstance().getTargetType(),
						Hero.getInstance().getTargetSubtype());
				break;
			default:
				break;
			// Case 3 comes after default in the source but is still matched by value; its break
			// ends it before the close step.
			case 3: {
				PropertyScreen l = new PropertyScreen();
				l.show();
				BaseScreen.pauseAudio();
				ServerMessageHandler2.getInstance().setCallback(l);
				ServerMessageHandler2.getInstance().sendToggle(
						(byte) 1);
				break;
			}
			}

			// Runs after every case, so the menu closes even when no case matched.
			if (screen.closeListener != null)
				screen.closeListener.hide();
		}
		return false;
	}
}
