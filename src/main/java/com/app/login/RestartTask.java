/*
 * Task queued by restartGame that reruns the network check and SDK initialization.
 */
package com.app.login;

import com.app.screen.base.Task;

class RestartTask implements Task {
	final LoginManager owner;

	RestartTask(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		this.owner.checkNetworkAndLogin();
	}
}
