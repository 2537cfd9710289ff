package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.bag.ui.BatchSelectScreen;
import com.app.f.item.ItemList;
import com.app.f.item.PlayerStats;
import com.app.f.item.ShopItemList;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.AmountDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;

/**
 * The consignment market of the bank NPC (a new process per method): E8 searching and buying the
 * second player's lots, E9 and E10 consigning an item, finding it under 管理 and cancelling it.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MarketTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** The bank NPC's 购买物品: the market opens on its search page. */
	private void openMarket() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(270, 290); // 仓库与寄卖-钱庄老板
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, 368); // 购买物品
		assertTrue("market", user.waitFor(TradeScreen.class, 15000));
	}

	/** Waits for the screen, on top or under the tutorial's guide. */
	private boolean shown(Class<?> screen) {
		return user.host.runUntil(() -> screen.isInstance(ScreenManager.getInstance().top())
				|| screen.isInstance(ScreenManager.getInstance().below()), 15000);
	}

	/** E8: type 装备/防具 and colour 优秀 find the one green helmet; 购买 and 确定 buy it for 350 silver. */
	@Test
	public void aSearchFindsALotToBuy() throws Exception {
		openMarket();
		user.host.tap(310, 448); // 选择类型
		user.host.run(1000);
		user.host.tap(400, 202); // 装备
		user.host.run(1000);
		user.host.tap(400, 277); // 防具
		user.host.run(1000);
		user.host.tap(470, 448); // 选择成色
		user.host.run(1000);
		user.host.tap(400, 327); // 优秀
		user.host.run(1000);
		user.host.tap(605, 452); // 搜索
		assertTrue("found", user.host.runUntil(() -> ShopItemList.getInstance().getItems() != null
				&& ShopItemList.getInstance().getItems().length == 1, 15000));
		assertEquals("林风", user.host.call(() -> ShopItemList.getInstance().names[0]));
		user.host.tap(180, 120); // 铁盔
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(400, 410); // 购买
		assertTrue("confirm", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("bought", user.host.runUntil(() -> ItemList.getInstance().countByName("helm2") == 2, 15000));
		assertEquals(4650, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1)));
	}

	/**
	 * E9 and E10: 寄卖 and the bag's 铁盔, 立即寄卖 with a count of 1 and a price of 500 put it up
	 * for a 25 魔币 fee; 管理 lists it, and its 取消寄卖 brings it back.
	 */
	@Test
	public void aConsignmentIsListedAndCancelled() throws Exception {
		openMarket();
		user.host.tap(315, 25); // 寄卖
		assertTrue("bag", user.waitFor(BatchSelectScreen.class, 15000));
		user.host.tap(166, 118); // 铁盔
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(400, 410); // 立即寄卖
		assertTrue("amount", user.waitFor(AmountDialog.class, 15000));
		user.host.tap(400, 125); // the count
		user.host.tap(335, 272); // 1
		user.host.tap(400, 188); // the price
		user.host.tap(265, 330); // 5
		user.host.tap(265, 272); // 0
		user.host.tap(265, 272); // 0
		user.host.tap(517, 398); // 确定
		assertTrue("consigned", user.host.runUntil(() -> ItemList.getInstance().countByName("helm2") == 0
				&& PlayerStats.getInstance().getStat((byte) 0) == 975, 15000));
		assertTrue("fee", user.waitFor(TextDialog.class, 15000));
		user.host.tap(592, 120); // 关
		user.host.run(500);
		user.host.tap(437, 25); // 管理
		assertTrue("listed", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof ShopGridScreen
				&& ShopGridScreen.getInstance().model != null && ShopGridScreen.getInstance().model.prices[0] == 500, 15000));
		user.host.tap(180, 120); // 铁盔
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(400, 410); // 取消寄卖
		assertTrue("confirm", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("back in the bag", user.host.runUntil(() -> ItemList.getInstance().countByName("helm2") == 1, 15000));
	}
}
