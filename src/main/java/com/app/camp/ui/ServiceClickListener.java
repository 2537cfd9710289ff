/*
 * Handles the service button. On activation it queues ServiceTask on the main thread, but only
 * when ServerMessageHandler.sessionId is not blank.
 */
package com.app.camp.ui;

import com.app.net.ServerMessageHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ServiceClickListener implements ArrowListener {

	private final ImageWidget button;
	private final LoginScreen2 owner;

	ServiceClickListener(final LoginScreen2 owner , ImageWidget loginButton) {
		this.owner = owner;
		this.button=loginButton;
	}
	

	@Override
	public boolean onArrowEvent(Arrow a, int arrowPressed) {
		if (button.canActivate(a)) {

			// The event is reported as handled either way, so with a blank sessionId the press
			// does nothing.
			if(!ServerMessageHandler.sessionId.trim().equals(""))
				LoginScreen2.runOnMain(new ServiceTask(this));
			return true;
		}
		return false;
	}
	
}
