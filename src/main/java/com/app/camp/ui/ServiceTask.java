/*
 * Main-thread task that passes the current ServerMessageHandler.sessionId string to
 * UiHelper.openUrl.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.net.ServerMessageHandler;
import com.app.screen.base.Task;

class ServiceTask implements Task {

	final ServiceClickListener owner;

	ServiceTask(final ServiceClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		UiHelper.openUrl(ServerMessageHandler.sessionId);

	}

}
