/*
 * Turns a press of the login button into a login attempt. When the arrow event activates the
 * button, it sends the typed account and password to the server and saves them for the next time
 * the screen is built. It then pauses audio until LoginScreen2.showError resumes it.
 */
package com.app.camp.ui;

import com.app.net.ServerMessageHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class LoginClickListener implements ArrowListener {

	private final ImageWidget button;
	     final LoginScreen2 owner;

	LoginClickListener(final LoginScreen2 owner , ImageWidget loginButton) {
		this.owner = owner;
		this.button=loginButton;
	}


	@Override
	public boolean onArrowEvent(Arrow arrow, int arrowPressed) {
		// Returns true only when this button takes the event; otherwise the event is left
		// unconsumed.
		if (button.canActivate(arrow)) {

			String name = owner.accountField.getText().toString();
			String password = owner.passwordField.getText().toString();
			ServerMessageHandler.sendAccountRequest(name, password, 0,
					(byte) 0);
			LoginScreen2.saveCredentials(name, password);
			BaseScreen.pauseAudio();
			return true;
		}
		return false;
	}
	
}
