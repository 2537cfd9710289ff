/*
 * Handles the UC SDK's initialization result: it dismisses the waiting dialog and logs the code
 * and message at error level. Code 0 starts the SDK login, code -100 reruns the network check and
 * initialization, and any other code does nothing further.
 */
package com.app.login;

import android.app.ProgressDialog;

import cn.uc.gamesdk.UCCallbackListener;

import com.app.log.Logger;
import com.app.config.GameConstants;

class InitCallback implements UCCallbackListener<String> {
	final LoginManager owner;
	private final ProgressDialog progDialog;

	InitCallback(LoginManager owner, ProgressDialog progDialog) {
		this.owner = owner;
		this.progDialog = progDialog;
	}

	@Override
	public void callback(int code, String msg) {
		this.progDialog.dismiss();
		Logger.getInstance().error(
				new StringBuilder("UCGameSDK初始化接口返回数据").append(" msg:")
						.append(msg).append(",code:").append(code)
						.append(",debug:").append(GameConstants.debugMode)
						.append("\n").toString());
		switch (code) {
		case 0:
			this.owner.sdkLogin();
			break;
		case -100:
			this.owner.checkNetworkAndLogin();
		}
	}
}
