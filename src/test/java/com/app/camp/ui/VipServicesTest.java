package com.app.camp.ui;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.RechargeDialog;
import com.app.ui.dialog.TextDialog;

/**
 * Job N2: the VIP panel. A tier's icon opens its privileges. Nothing is ever paid, so at VIP 0
 * the remote bank is refused; paid by the test (VIP 4), above the level it asks for, it offers
 * its three stores and opens the chosen one's storage screen, the same as the bank NPC's.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class VipServicesTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	@Test
	public void tierInfoAndTheRemoteBankOpen() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(428, 40); // VIP
		assertTrue("vip panel", user.waitFor(VipDialog.class, 15000));
		user.host.tap(222, 103); // VIP3
		assertTrue("tier info", user.waitFor(RechargeDialog.class, 15000));
		user.host.tap(598, 97); // 关
		assertTrue(user.waitFor(VipDialog.class, 15000));

		user.host.tap(660, 410); // 仓库
		assertTrue("refused at VIP 0", user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 152); // 关
		assertTrue(user.waitFor(VipDialog.class, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		NewUser.recharged(450);
		user.host.tap(428, 40); // VIP
		assertTrue("vip panel", user.waitFor(VipDialog.class, 15000));
		user.host.tap(660, 410); // 仓库
		assertTrue("stores", user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 200); // 个人仓库
		assertTrue("storage screen", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof BagScreen
				|| ScreenManager.getInstance().below() instanceof BagScreen, 15000));
	}
}
