/*
 * Handles a click on the first top-right menu button by pausing audio and asking the game state
 * handler for a refresh, with the menu registered as its callback.
 */
package com.app.d.battle;

import com.app.net.GameStateHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActivityTabListener implements ArrowListener {
	final MainMenu owner;

	ActivityTabListener(MainMenu paramMainMenu, ImageWidget[] paramButtons) {
		this.owner = paramMainMenu;
		this.buttons = paramButtons;
	}

	private final ImageWidget[] buttons;

	@Override
	public boolean onArrowEvent(Arrow mouse, int id) {
		boolean ret = false;
		// Only the first button of the shared array is tested, even though the whole array is
		// held.
		if (buttons[0].canActivate(mouse)) {
			BaseScreen.pauseAudio();
			// The callback is set before the request, so it is already in place when the reply
			// comes back.
			GameStateHandler.getInstance().setCallback(owner);
			GameStateHandler.getInstance().requestRefresh();
			ret = true;
		}
		return ret;
	}
}
