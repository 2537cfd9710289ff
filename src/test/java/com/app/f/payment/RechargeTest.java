package com.app.f.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.MainScene;
import com.app.camp.ui.SceneScreen;
import com.app.camp.ui.VipDialog;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;

/**
 * Job N3: recharge from the VIP panel. The server gives an order, the UC stand-in's pay ends
 * unpaid (-500), and the game draws again with the spinner gone and the panel taking taps.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RechargeTest {
	@Test
	public void aRechargeAttemptEndsUnpaidWithTheScreenUsable() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.host.tap(428, 40); // VIP
		assertTrue("vip panel", user.waitFor(VipDialog.class, 15000));

		user.host.tap(670, 220); // 立即充值
		assertTrue("order", user.host.runUntil(() -> PayManager.getInstance().gameOrder != null, 15000));
		user.host.run(1000);
		assertTrue("drawing", ScreenManager.drawEnabled);
		assertFalse("spinner", SceneScreen.getInstance().isShown());
		assertTrue(ScreenManager.getInstance().top() instanceof VipDialog);

		user.host.tap(775, 25); // 关
		assertTrue("map", user.waitFor(MainScene.class, 15000));
	}
}
