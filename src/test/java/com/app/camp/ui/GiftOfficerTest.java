package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.f.item.ItemList;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.ExchangeDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.TextDialog;

/** The gift officer's services (a new process per method): E12 the gift list, E13 gift codes. */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GiftOfficerTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** Taps the gift officer, then its menu row at y (传送 218, 领取礼物 268, 兑换奖品 318). */
	private void openRow(int y) throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(570, 290); // 礼物与传送-礼官
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, y);
	}

	/** E12: 领取礼物 lists the gifts; 新手礼包 shows its text, and 领取 puts its potions and boots in the bag. */
	@Test
	public void aGiftIsClaimed() throws Exception {
		openRow(268); // 领取礼物
		assertTrue("gifts", user.waitFor(GiftListScreen.class, 15000));
		user.host.tap(400, 200); // 新手礼包
		assertTrue("gift", user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 292); // 领取
		assertTrue("claimed", user.host.runUntil(() -> ItemList.getInstance().countByName("hp1") == 10
				&& ItemList.getInstance().countByName("boots1") == 2, 15000));
	}

	/** E13: a known code gives its potions and closes the dialog; the same code again is refused. */
	@Test
	public void aCodeIsRedeemedOnce() throws Exception {
		openRow(318); // 兑换奖品
		assertTrue("exchange", user.waitFor(ExchangeDialog.class, 15000));
		user.host.tap(348, 165); // the code's field
		user.host.type("standin2024");
		user.host.tap(400, 390); // 兑换
		assertTrue("redeemed", user.host.runUntil(() -> ItemList.getInstance().countByName("hp2") == 10, 15000));
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 178); // 关: the exchange dialog closes with it
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, 318); // 兑换奖品
		assertTrue(user.waitFor(ExchangeDialog.class, 15000));
		user.host.tap(348, 165);
		user.host.type("STANDIN2024");
		user.host.tap(400, 390); // 兑换
		assertTrue("refused", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof ExchangeDialog, 15000));
		assertEquals(10, (int) user.host.call(() -> (int) ItemList.getInstance().countByName("hp2")));
	}
}
