package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import com.app.f.item.ItemList;
import com.app.f.item.PlayerStats;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.PriceTipDialog;
import com.app.ui.dialog.TextDialog;

/**
 * Job N1: 商城 opens the mall; a good bought with gold goes into the bag and its price leaves the
 * purse; one dearer than the gold held is refused, and the offered recharge ends unpaid (N3).
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MallTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** The screen is on top, or under the tutorial's guide, which points at the item screens' buttons. */
	private boolean shown(Class<?> screen) {
		return user.host.runUntil(() -> screen.isInstance(ScreenManager.getInstance().top())
				|| ScreenManager.getInstance().top() instanceof GuideController
						&& screen.isInstance(ScreenManager.getInstance().below()), 15000);
	}

	@Test
	public void buyingTakesThePriceAndTooLittleGoldOffersARecharge() throws Exception {
		// The game's logger says when it opens the pay screen
		System.setProperty("gamelog", "true");
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(505, 40); // 商城
		assertTrue("mall", user.waitFor(ShopScreen2.class, 15000));

		user.host.tap(377, 120); // 铁宝箱, 40 gold
		assertTrue(shown(PriceTipDialog.class));
		user.host.tap(400, 410); // 购买
		assertTrue("bought", user.waitFor(TextDialog.class, 15000));
		assertEquals(2, (int) user.host.call(() -> ItemList.getInstance().countByName("box2")));
		assertEquals(60, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 3)));
		user.host.tap(570, 180); // 关

		user.host.tap(28, 285); // 装备
		user.host.tap(377, 120); // 青锋剑, 80 tickets or 150 gold
		assertTrue(shown(PriceTipDialog.class));
		user.host.tap(400, 410); // 购买
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 262); // 金币购买
		assertTrue("refused", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof ShopScreen2, 15000));
		user.host.tap(400, 285); // 确定: recharge
		assertTrue("pay screen", user.host.runUntil(() -> ShadowLog.getLogsForTag("DemoApp").stream()
				.anyMatch(log -> log.msg.endsWith("打开支付界面")), 15000));
		assertTrue(user.waitFor(ShopScreen2.class, 15000));
		assertFalse("spinner", SceneScreen.getInstance().isShown());
		assertEquals(60, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 3)));
	}
}
