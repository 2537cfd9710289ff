/*
 * Drives login. checkNetworkAndLogin either shows a dialog that offers settings or exit when
 * offline, or starts UC SDK initialization; InitCallback then calls sdkLogin, LoginCallback stores
 * the session id and opens the socket, and notify reacts to socket and server events by querying
 * the server or offering a retry dialog. restartGame clears the screens, disconnects and reruns
 * the check through runOnMain. The activity, loggedIn and sid are package-visible because the
 * callback classes read and write them.
 */
package com.app.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;

import com.app.camp.ui.LoginScreen;
import com.app.ui.dialog.TextDialog;
import com.app.log.Logger;
import com.app.main.MainActivity;
import com.app.net.ServerMessageHandler;
import com.app.net.SocketManager;
import com.app.screen.ScreenManager;
import com.app.screen.base.BaseScreen;
import com.app.ui.Listener;
import com.app.config.GameConstants;
import com.app.util.NetworkUtil;

public class LoginManager implements Listener {
	private static LoginManager instance;
	/**
	 * Taken from MainActivity once, when the singleton is constructed.
	 */
	Activity activity = MainActivity.getInstance();
	public static short versionCode = 1;
	boolean loggedIn = false;
	String sid;

	private LoginManager() {
	}

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * Shows a non-cancellable waiting dialog and turns off ScreenManager drawing before calling
	 * initSDK. InitCallback dismisses the dialog, and LoginCallback turns drawing back on for code
	 * -600.
	 */
	private void initSdk() {
		final ProgressDialog progDialog = ProgressDialog.show(this.activity,
				"", "请稍候", true);
		progDialog.setCancelable(false);
		try {
			ScreenManager.getInstance();
			ScreenManager.drawEnabled = false;
			GameParamInfo gpi = new GameParamInfo();
			gpi.setCpId(GameConstants.cpId);
			gpi.setGameId(GameConstants.gameId);
			gpi.setServerId(GameConstants.serverId);
			UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
			UCGameSDK.defaultSDK().initSDK(
					this.activity.getApplicationContext(), UCLogLevel.WARN,
					GameConstants.debugMode, gpi, new InitCallback(this, progDialog));
		} catch (UCCallbackListenerNullException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void sdkLogin() {
		try {
			LoginCallback loginCallback = new LoginCallback(this);
			UCGameSDK.defaultSDK().login(this.activity.getApplicationContext(),
					loginCallback);
		} catch (UCCallbackListenerNullException e) {
			Logger.getInstance().error(e);
		}
	}

	public void onResume() {
	}

	@Override
	public void notify(int eventId, Object result) {
		this.loggedIn = false;
		if (eventId == 0) {
			BaseScreen.pauseAudio();
			ServerMessageHandler.sendTextList(new String[] { this.sid });
		} else if (eventId == 102411) {
			// Unboxing a null result here would throw NullPointerException.
			boolean connected = ((Boolean) result).booleanValue();
			if (connected) {
				ServerMessageHandler.getInstance().setListener(this);
				ServerMessageHandler.getInstance().sendQuery();
			} else {
				LoginScreen.getInstance().loginState = 2;
				BaseScreen.resumeAudio();
				TextDialog dialog = new TextDialog("无法连接服务器，是否重新尝试？",
						0, new ErrorCallback(this), -1);
				dialog.setListener(new KeyHandler(this));
				dialog.show();
			}
		}
	}

	/**
	 * Screens are cleared and the login screen is shown before the socket is dropped; the network
	 * check and SDK setup are then queued as a RestartTask through runOnMain.
	 */
	public void restartGame() {
		ScreenManager.getInstance().clear();
		LoginScreen.getInstance().show();
		BaseScreen.pauseAudio();
		SocketManager.getInstance().disconnect();
		BaseScreen.runOnMain(new RestartTask(this));
	}

	/**
	 * NetworkUtil decides connectivity. When offline, the dialog's positive button opens system
	 * settings and its negative button exits the process.
	 */
	public void checkNetworkAndLogin() {
		if (NetworkUtil.isNetworkAvailable(this.activity)) {
			initSdk();
		} else {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					this.activity);
			dialogBuilder.setMessage("网络未连接,请设置网络");
			dialogBuilder.setPositiveButton("设置",
					new SettingsClickListener(this));
			dialogBuilder.setNegativeButton("退出", new ExitClickListener(this));
			dialogBuilder.show();
		}
	}

	/**
	 * A retry restarts the whole login flow from screen reset onward.
	 */
	public void onRetry() {
		restartGame();
	}
}
