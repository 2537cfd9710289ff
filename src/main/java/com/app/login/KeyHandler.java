/*
 * Key listener for the connection-failure dialog; any key exits the app through Main, and the
 * method returns false.
 */
package com.app.login;

import com.app.main.Main;
import com.app.screen.base.KeyListener;

class KeyHandler implements KeyListener {
	final LoginManager owner;

	KeyHandler(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(int keyCode) {
		Main.getInstance().exit();
		return false;
	}
}
