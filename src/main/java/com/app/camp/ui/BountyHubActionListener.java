/*
 * Runs the four bounty hub menu entries. It acts only when the row widget accepts the arrow event.
 * Type 0 and type 2 open a BountyScreen and send it a request, type 1 opens the post form, and
 * type 3 opens a new hub screen and sends a toggle request. After any activated type, including
 * unknown ones, the owning hub screen is hidden.
 */
package com.app.camp.ui;

import com.app.player.stats.Hero;
import com.app.net.ResultRouter;
import com.app.net.ServerMessageHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BountyHubActionListener implements ArrowListener {
	private final ImageWidget row;
	final BountyHubScreen owner;

	BountyHubActionListener(BountyHubScreen owner, ImageWidget item) {
		this.owner = owner;
		row = item;
	}

	public boolean onArrowEvent(Arrow command, int type) {
		if (row.canActivate(command)) {//点击
			switch (type) {
			case 0: {//查询悬赏
				BountyScreen screen = new BountyScreen();
				screen.show();
				BaseScreen.pauseAudio();
				ResultRouter router = ResultRouter.getInstance();
				// Each new screen is shown and set as the callback before the request goes out, so
				// the reply reaches that screen and not the hub.
				router.setCallback(screen);
				router.sendShortValue(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(),
						(short)0, (byte) 7);
				
			
				break;
			}

			case 1: {//发布悬赏
				BountyPostScreen postScreen = new BountyPostScreen();
				postScreen.show();
				break;
			}
			case 2: {//我发布的
				BountyScreen screen = new BountyScreen();
				screen.show();
				BaseScreen.pauseAudio();
				ResultRouter router = ResultRouter.getInstance();
				router.setCallback(screen);
				router.sendSetSlot(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(),
						(byte) 0);
				
			
				break;
			}

			case 3: {//悬赏帮助

				BountyHubScreen screen = new BountyHubScreen();
				screen.show();
				BaseScreen.pauseAudio();
				ServerMessageHandler2 handler = ServerMessageHandler2
						.getInstance();
				handler.setCallback(screen);
				handler.sendToggle((byte) 11);
				
				
			
				break;
			}

			}
			owner.hide();
		}
		// Always returns false, even when an entry ran.
		return false;
	}
}
