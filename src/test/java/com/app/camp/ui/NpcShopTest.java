package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.bag.ui.BagScreen2;
import com.app.f.item.EquipSlots;
import com.app.f.item.ItemList;
import com.app.f.item.PlayerStats;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;

/**
 * The shop NPC's services (a new process per method): E1 buying, E2 selling one item and in bulk,
 * E3 the points shop and E4 repair. The shop's prices are in 魔币 (the client's tag 0).
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NpcShopTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** Taps the shop NPC: its menu opens. */
	private void openMenu() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(210, 290); // 商店-杂货商
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
	}

	/** Opens the shop NPC's menu and taps the row at y. */
	private void openRow(int y) throws Exception {
		openMenu();
		user.host.tap(400, y);
	}

	/** Waits for the screen, on top or under the tutorial's guide. */
	private boolean shown(Class<?> screen) {
		return user.host.runUntil(() -> screen.isInstance(ScreenManager.getInstance().top())
				|| screen.isInstance(ScreenManager.getInstance().below()), 15000);
	}

	private int coins() {
		return user.host.call(() -> PlayerStats.getInstance().getStat((byte) 0));
	}

	private int count(String key) {
		return user.host.call(() -> (int) ItemList.getInstance().countByName(key));
	}

	/** E1: 购买物品 shows the goods; 小生命药水, 购买, a count of 5 and 确定 buy them for 5 * 20 魔币. */
	@Test
	public void theShopSellsItsGoods() throws Exception {
		openRow(218); // 购买物品
		assertTrue("shop", user.waitFor(ItemShopScreen.class, 15000));
		user.host.tap(150, 150); // 小生命药水
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(400, 410); // 购买
		assertTrue("count", user.waitFor(NumberInputDialog.class, 15000));
		user.host.tap(280, 362); // 更正
		user.host.tap(265, 290); // 5
		user.host.tap(517, 362); // 确定
		assertTrue("confirm", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("bought", user.host.runUntil(() -> ItemList.getInstance().countByName("hp1") == 10, 15000));
		assertEquals(900, coins());
	}

	/**
	 * E2: 出售物品 shows the bag; 铁盔's 出售 and 确定 sell it for a third of its price; 卖出 and
	 * 金色装备 sell the two gold pieces.
	 */
	@Test
	public void theShopBuysFromTheBag() throws Exception {
		openRow(268); // 出售物品
		assertTrue("bag", user.waitFor(BagScreen2.class, 15000));
		user.host.tap(166, 118); // 铁盔
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(400, 410); // 出售
		assertTrue("confirm", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("sold", user.host.runUntil(() -> ItemList.getInstance().countByName("helm2") == 0, 15000));
		assertEquals(1100, coins());
		user.host.tap(770, 117); // 卖出
		user.host.run(1000);
		user.host.tap(400, 293); // 金色装备
		assertTrue("confirm", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("sold in bulk", user.host.runUntil(() -> ItemList.getInstance().countByName("boots1") == 0
				&& ItemList.getInstance().countByName("blade2") == 0, 15000));
		assertEquals(1100 + 33 + 133, coins());
	}

	/** E3: the points shop's 铁盔 asks for 120 荣誉点数; 购买 asks, 确定 buys. */
	@Test
	public void thePointsShopSellsForHonour() throws Exception {
		openRow(318); // 购买物品 (points)
		assertTrue("points shop", user.waitFor(ShopScreen.class, 15000));
		user.host.tap(150, 150); // 铁盔
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(400, 410); // 购买
		assertTrue("asks", user.waitFor(TextDialog.class, 15000));
		user.host.tap(400, 285); // 确定
		assertTrue("bought", user.host.runUntil(() -> ItemList.getInstance().countByName("helm2") == 2, 15000));
	}

	/** E4: 修理装备 asks what the worn sword and coat cost (60 + 30 魔币); 确定 repairs them. */
	@Test
	public void repairRestoresTheWornGear() throws Exception {
		openMenu();
		user.host.drag(400, 370, 400, 220);
		user.host.run(1000);
		user.host.tap(400, 318); // 修理装备
		assertTrue("asks", user.waitFor(TextDialog.class, 15000));
		assertEquals(40, (int) user.host.call(() -> EquipSlots.getInstance().getSlots()[12].item.stats.posX));
		user.host.tap(400, 285); // 确定
		assertTrue("repaired", user.host.runUntil(() -> EquipSlots.getInstance().getSlots()[12].item.stats.posX == 100, 15000));
		assertEquals(910, coins());
	}
}
