package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.app.camp.ui.GuideController;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.RoleSelectScreen;
import com.app.camp.ui.ServerListScreen;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.TextDialog;
import com.zf.hj.main.uc.R;

/**
 * Jobs P5, P6 and B12: Android's Back key asks whether to quit (返回 keeps playing); 返回登录界面 in
 * the system menu goes back to sign-in and the server list; on the next entry the tutorial's
 * welcome is not repeated; 退出游戏 there ends the activity.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LeaveGameTest {
	@Test
	public void backAsksToQuitAndTheSystemMenuLogsOutAndQuits() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		MainActivity activity = user.host.activity;

		user.host.back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		assertEquals("退出", shadowOf(exit).getTitle().toString());
		assertEquals("确认退出《" + activity.getString(R.string.app_name) + "》?",
				shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 返回
		user.host.run(300);
		assertFalse(exit.isShowing());
		assertFalse(activity.isFinishing());

		user.openSystemMenu();
		user.host.tap(400, 293); // 返回登录界面
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("signed in again", user.waitFor(ServerListScreen.class, 20000));

		user.pickServer();
		assertTrue(user.waitFor(RoleSelectScreen.class, 20000));
		user.host.tap(706, 443); // 进入游戏 with the role made before
		assertTrue(user.enterWorld(30000));
		// The welcome was closed on the first entry, which marked the guide's first steps done
		// (2/89): the stand-in's flags (0x0258) keep it from showing again.
		user.host.run(5000);
		assertTrue("no welcome", user.host.call(() -> ScreenManager.getInstance().top()) instanceof MainScene);
		assertTrue(user.host.call(() -> GuideController.getInstance().isStepDone((byte) 15)));
		user.openSystemMenu();
		user.host.tap(400, 347); // 退出游戏
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("quit", user.host.runUntil(activity::isFinishing, 15000));
		user.server.stop();
	}
}
