/*
 * Handles a click on one CraftScreen tab. Tab 0 opens the screen that matches the menu's
 * craftType. Tab 1 opens the help panel and requests its content. In both cases the menu's
 * closeListener is hidden. For craftType 12 nothing opens immediately; a request goes to
 * ItemHandler2 with CraftScreen as the callback, and CraftScreen's notify opens the result.
 */
package com.app.menu.panel;

import com.app.craft.ui.CraftPage;
import com.app.craft.ui.CraftPanel;
import com.app.craft.ui.CraftPanel2;
import com.app.craft.ui.CraftPanel3;
import com.app.craft.ui.CraftScreen2;
import com.app.craft.ui.EnhanceScreen;
import com.app.craft.ui.RefineScreen;
import com.app.player.stats.Hero;
import com.app.net.ItemHandler2;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

// 内部类：标签选择项点击事件响应
class CraftTabAction implements ArrowListener {

	final CraftScreen screen;
	private final ImageWidget button;

	CraftTabAction(CraftScreen craftScreen, ImageWidget imageWidget) {
		screen = craftScreen;
		button = imageWidget;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int eventType) {
		if (button.canActivate(a)) {
			switch (eventType) {
			// 功能界面
			case 0:
				// 制 造
				if (screen.craftType == 2) {
					new CraftPage().show();
				}
				// 强 化
				else if (screen.craftType == 3) {
					new EnhanceScreen().show();
				}
				// 附 魔
				else if (screen.craftType == 4) {
					// Fully qualified to tell it apart from this package's CraftScreen.
					new com.app.craft.ui.CraftScreen().show();
				} else if (screen.craftType == 5) {
					new CraftPanel2().show();
				} else if (screen.craftType == 6) {
					new CraftScreen2().show();
				} else if (screen.craftType == 7) {
					new RefineScreen().show();
				} else if (screen.craftType == 8) {
					new CraftPanel().show();
				} else if (screen.craftType == 12) {
					// Audio stays paused while waiting; CraftScreen.notify resumes it when the
					// reply arrives.
					BaseScreen.pauseAudio();
					ItemHandler2.getInstance().setCallback(screen);
					ItemHandler2.getInstance().sendPair(
							Hero.getInstance().getTargetType(),
							Hero.getInstance().getTargetSubtype());
				}
				if (screen.closeListener != null)
					screen.closeListener.hide();
				break;

			// 帮助
			case 1:
				if (screen.closeListener != null)
					screen.closeListener.hide();
				// The help panel is created and shown first, so it can be registered as the
				// ServerMessageHandler2 callback for the request keyed by craftType.
				CraftPanel3 p = new CraftPanel3(screen.craftType);
				p.show();
				BaseScreen.pauseAudio();
				ServerMessageHandler2.getInstance().setCallback(p);
				ServerMessageHandler2.getInstance().sendToggle(
						(byte) screen.craftType);
				break;
			default:
				break;
			}
		}
		return false;
	}

}
