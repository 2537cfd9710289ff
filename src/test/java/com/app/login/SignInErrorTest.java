package com.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.LoginScreen;
import com.app.camp.ui.ServerListScreen;
import com.app.main.GameHost;
import com.app.main.GameRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.TextDialog;

import cn.uc.gamesdk.UCGameSDK;
import standin.server.GameServer;

/**
 * Sign-in's error paths: with no server listening the client offers "无法连接服务器，是否重新尝试？"
 * and 确定 connects again; an SDK init that answers -100 starts the sign-in over.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SignInErrorTest {
	@Test
	public void anUnreachableServerOffersARetryAndInitMinus100SignsInAgain() throws Exception {
		GameHost host = GameHost.start();
		// two connect attempts 5 s apart, then the dialog
		assertTrue("retry dialog", host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof LoginScreen, 30000));
		assertEquals(2, LoginScreen.getInstance().loginState);

		new GameServer().start();
		host.tap(400, 285); // 确定
		assertTrue("server list", host.runUntil(() -> ScreenManager.getInstance().top() instanceof ServerListScreen, 15000));

		String sid = UCGameSDK.defaultSDK().getSid();
		new InitCallback(LoginManager.getInstance(), ProgressDialog.show(host.activity, "", "", true)).callback(-100, "");
		assertTrue("signed in again", host.runUntil(() -> !sid.equals(UCGameSDK.defaultSDK().getSid())
				&& ScreenManager.drawEnabled && ScreenManager.getInstance().top() instanceof ServerListScreen, 15000));
	}
}
