package com.app.craft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.bag.ui.ItemGridPanel;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.SceneScreen;
import com.app.camp.ui.ShopScreen2;
import com.app.f.item.ItemInfo2;
import com.app.f.item.ItemList;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.ChoiceDialog;
import com.app.ui.dialog.EquipmentMenu;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;

/**
 * The craft screens F1-F8, each opened as a new player does (a new process per method): from 强化
 * in the portrait's menu row (EquipmentMenu) or from the 铁匠's menu. A cell opens the list of the
 * bag's items it takes; an item's 确定 puts it in; the confirm button asks the stand-in, which takes
 * the materials and 50 魔币 and changes or makes the item.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CraftTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** Rows of the two menus, and the cells and buttons of the craft screens. */
	private static final int ROW1 = 218, ROW2 = 268, ROW3 = 318, ROW4 = 368;
	private static final int CONFIRM = 360;

	/** The screen is on top, or under the tutorial's guide. */
	private boolean shown(Class<?> screen) {
		return user.host.runUntil(() -> screen.isInstance(ScreenManager.getInstance().top())
				|| ScreenManager.getInstance().top() instanceof GuideController
						&& screen.isInstance(ScreenManager.getInstance().below()), 15000);
	}

	/** 强化 in the portrait's menu row, then a row of EquipmentMenu (scrolled for the last three). */
	private void openFromHud(boolean scrolled, int row, Class<?> screen) throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(250, 30);
		assertTrue("craft menu", shown(EquipmentMenu.class));
		if (scrolled) {
			user.host.drag(400, 370, 400, 200);
		}
		user.host.tap(400, row);
		assertTrue("craft screen", shown(screen));
	}

	/** The 铁匠 next to the hero, then a row of its menu (scrolled for the last three). */
	private void openFromNpc(boolean scrolled, int row, Class<?> screen) throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(330, 290);
		assertTrue("npc menu", user.waitFor(GatedActionDialog.class, 15000));
		if (scrolled) {
			user.host.drag(400, 370, 400, 200);
		}
		user.host.tap(400, row);
		assertTrue("craft screen", shown(screen));
	}

	/** Taps a cell of a craft screen, the item in the n-th cell of the list it opens, and its 确定. */
	private void put(int x, int y, int n) {
		user.host.tap(x, y);
		assertTrue("item list", shown(ItemGridPanel.class));
		user.host.tap(215 + 74 * n, 160);
		assertTrue("item", shown(ShopItemScreen.class));
		user.host.tap(397, 410);
	}

	/** Taps the screen's confirm button and waits for the stand-in's answer. */
	private void confirm(int x) {
		user.host.tap(x, 440);
		assertTrue("answer", shown(TextDialog.class));
	}

	private int count(String key) {
		return user.host.call(() -> (int) ItemList.getInstance().countByName(key));
	}

	private ItemInfo2 item(String key) {
		return user.host.call(() -> ItemList.getInstance().findItem(key, (byte) 1).item);
	}

	/** Job F1: 青锋剑, 自动摆放 puts in the five 强化石 (100%), 确认强化 raises it to +1. */
	@Test
	public void enhancing() throws Exception {
		openFromHud(false, ROW1, EnhanceScreen.class);
		put(117, 122, 2); // 青锋剑
		user.host.run(1000);
		user.host.tap(422, 440); // 自动摆放
		user.host.run(1000);
		confirm(285); // 确认强化
		assertEquals("青锋剑+1", item("sword2").alias);
		assertEquals(0, count("stone"));
	}

	/**
	 * Job F2: 铁剑图纸 asks for three 铁矿石; without them 确认制作 refuses, with them it makes a 铁剑. Then the
	 * tab bar: 帮助 shows the screen's help (5/40), its 制作 tab brings back the blueprint screen.
	 */
	@Test
	public void makingFromABlueprint() throws Exception {
		openFromNpc(false, ROW1, CraftPage.class);
		put(117, 122, 0); // 铁剑图纸
		user.host.run(1000);
		confirm(CONFIRM);
		user.host.tap(570, 180); // 关: 放入的材料数量不足
		put(122, 228, 0); // 铁矿石
		confirm(CONFIRM);
		assertEquals(1, count("sword1"));
		assertEquals(0, count("plan1"));
		assertEquals(2, count("iron"));
		user.host.tap(570, 180); // 关
		user.host.tap(210, 27); // 帮助
		assertTrue("help", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof CraftPanel3
				&& !SceneScreen.getInstance().isShown(), 15000));
		user.host.tap(89, 27); // 制作
		assertTrue(shown(CraftPage.class));
		assertFalse(user.host.call(() -> ScreenManager.getInstance().below() instanceof CraftPanel3));
	}

	/** Job F3: 青锋剑, 附魔图纸 and the 魔晶 it asks for; 确认附魔 enchants the sword. */
	@Test
	public void enchanting() throws Exception {
		openFromHud(false, ROW3, CraftScreen.class);
		put(117, 122, 2); // 青锋剑
		put(125, 230, 0); // 附魔图纸
		user.host.run(1000);
		put(125, 325, 0); // 魔晶
		confirm(CONFIRM);
		assertEquals("附魔图纸", item("sword2").stats.setName);
		assertEquals(4, count("scroll"));
	}

	/** Job F4: 皮盔 and a 魔晶; 确认升级 raises its quality from 普通 to 良好. */
	@Test
	public void upgradingQuality() throws Exception {
		openFromNpc(false, ROW4, CraftPanel2.class);
		put(117, 122, 0); // 皮盔
		user.host.run(1000);
		put(125, 230, 0); // 魔晶
		confirm(CONFIRM);
		assertEquals(1, item("helm1").quality);
		assertEquals(4, count("crystal"));
	}

	/** Job F5: the item cell offers the types, then their items; 魔晶 takes three 铁矿石. */
	@Test
	public void synthesizing() throws Exception {
		openFromHud(true, ROW2, CraftScreen2.class);
		user.host.tap(117, 122);
		assertTrue("types", user.waitFor(ChoiceDialog.class, 15000));
		Object types = user.host.call(() -> ScreenManager.getInstance().top());
		user.host.tap(400, 228); // 材料
		assertTrue("items", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof ChoiceDialog
				&& ScreenManager.getInstance().top() != types, 15000));
		user.host.tap(400, 228); // 魔晶
		assertTrue("recipe", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof CraftScreen2
				&& ((CraftScreen2) ScreenManager.getInstance().top()).craftItem != null, 15000));
		put(122, 228, 0); // 铁矿石
		confirm(CONFIRM);
		assertEquals(6, count("crystal"));
		assertEquals(2, count("iron"));
	}

	/** Job F6: 翡翠 takes five 精炼石 (20 experience each, 20/80 shows the level after); 确认精炼 gives +1. */
	@Test
	public void refiningAGem() throws Exception {
		openFromNpc(true, ROW2, RefineScreen.class);
		put(117, 122, 0); // 翡翠
		put(125, 230, 0); // 精炼石
		assertTrue("count", user.waitFor(NumberInputDialog.class, 15000));
		user.host.tap(282, 362); // 更正
		user.host.tap(267, 290); // 5
		user.host.tap(517, 362); // 确定
		assertTrue("level after", user.host.runUntil(() -> ScreenManager.getInstance().below() instanceof RefineScreen
				&& ((RefineScreen) ScreenManager.getInstance().below()).nextLevel == 1, 15000));
		user.host.tap(587, 85); // 关
		confirm(CONFIRM);
		assertEquals("翡翠+1", item("jade").alias);
		assertEquals(0, count("refine"));
	}

	/** Job F7: 铁盔 and a 套装石; 确认套装 makes it a piece of 新手套装. */
	@Test
	public void makingPartOfASet() throws Exception {
		openFromHud(true, ROW4, CraftPanel.class);
		put(117, 122, 1); // 铁盔
		put(125, 230, 0); // 套装石
		user.host.run(1000);
		confirm(CONFIRM);
		assertEquals(1, item("helm2").stats.effectCount);
		assertEquals(4, count("setstone"));
	}

	/** Job F8: 商城购物 opens the mall; its 强化 tab sells 强化石 for gold tickets; 关 returns to the screen. */
	@Test
	public void buyingMaterials() throws Exception {
		openFromNpc(false, ROW2, EnhanceScreen.class);
		user.host.tap(635, 440); // 商城购物
		assertTrue("mall", shown(ShopScreen2.class));
		user.host.tap(28, 222); // 强化
		user.host.tap(113, 235); // 强化石
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(400, 410); // 购买
		assertTrue("count", user.waitFor(NumberInputDialog.class, 15000));
		user.host.tap(517, 362); // 确定: one
		assertTrue("bought", shown(TextDialog.class));
		assertEquals(6, count("stone"));
		user.host.tap(570, 180); // 关
		user.host.tap(775, 25); // 关
		assertTrue(shown(EnhanceScreen.class));
	}
}
