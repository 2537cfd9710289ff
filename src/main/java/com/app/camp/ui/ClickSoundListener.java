/*
 * Restarts the game through LoginManager when the back button on ServerListScreen accepts the
 * arrow, and consumes the event.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.login.LoginManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ClickSoundListener implements ArrowListener {
	final ServerListScreen owner;
	private final ImageWidget button;

	ClickSoundListener( ServerListScreen owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}
	/**
	 * Arrows the button does not accept return false so they can pass on.
	 */
	public boolean onArrowEvent(Arrow action, int keyCode) {
		if (this.button.canActivate(action)) {
            LoginManager.getInstance().restartGame();
            return true;
        }
		return false;
	}
}
