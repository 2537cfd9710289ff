/*
 * Handles the UC SDK login result. On code 0 it stores the SDK session id, marks the manager
 * logged in, shows the scene screen and opens the socket with the manager as callback; the
 * manager's notify later sends that id on event 0. On code -600 it turns drawing back on, which
 * initSdk turned off, and hides the scene screen if login has not succeeded.
 */
package com.app.login;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.app.log.Logger;
import com.app.net.SocketManager;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;

class LoginCallback implements UCCallbackListener<String> {
	final LoginManager owner;

	LoginCallback(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void callback(int code, String msg) {
		Logger.getInstance().error(
				new StringBuilder("UCGameSdk登录接口返回数据").append(":code=")
						.append(code).append(",msg=").append(msg).toString());
		if (code == 0) {
			this.owner.sid = UCGameSDK.defaultSDK().getSid();
			Logger.getInstance().error("登录成功");
			this.owner.loggedIn = true;
			BaseScreen.pauseAudio();
			SocketManager.getInstance().setCallback(this.owner);
			SocketManager.getInstance().openUrl(SocketManager.socketPrefix);
		}
		if (code == -600) {
			// This call creates the ScreenManager singleton if needed; drawEnabled itself is
			// static.
			ScreenManager.getInstance();
			ScreenManager.drawEnabled = true;
			if (!this.owner.loggedIn) {
				BaseScreen.resumeAudio();
			}
		}
	}
}
