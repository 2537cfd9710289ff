/*
 * Opens the shared RegisterScreen when an arrow event activates the register button, and returns
 * true only in that case so the event counts as handled.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class RegisterClickListener implements ArrowListener {

	private final ImageWidget button;
	private final LoginScreen2 owner;

	RegisterClickListener(final LoginScreen2 owner , ImageWidget loginButton) {
		this.owner = owner;
		this.button=loginButton;
	}

	@Override
	public boolean onArrowEvent(Arrow a, int arrowPressed) {
		if (button.canActivate(a)) {
			RegisterScreen.getInstance().show();
			return true;
		}
		return false;
	}
	
}
