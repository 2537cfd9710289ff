/*
 * Arrow listener passed to the connection-failure dialog that retries the connection: it sets the
 * login manager as the socket callback again, reopens the socket, shows the scene screen through
 * pauseAudio and sets the login screen's state to 1.
 */
package com.app.login;

import com.app.camp.ui.LoginScreen;
import com.app.net.SocketManager;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ErrorCallback implements ArrowListener {
	final LoginManager owner;

	ErrorCallback(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int eventCode) {
		SocketManager.getInstance().setCallback(this.owner);
		SocketManager.getInstance().openUrl(SocketManager.socketPrefix);
		BaseScreen.pauseAudio();
		LoginScreen.getInstance().loginState = 1;
		return false;
	}
}
