package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.bag.ui.BagScreen;
import com.app.f.item.EquipSlots;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.f.item.PlayerStats;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Hero;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.SkillFormDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The HUD's screens, each opened as a new player does (a new process per method), where the
 * tutorial's guide may lie over them: C1 人物 (equipping from a slot), D1 背包 (sorting), C6 and
 * C7 技能 (learning a skill for the skill bar).
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HudScreensTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** Taps the portrait, then the given entry of the menu column that slides in. */
	private void openColumn(int y) throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, y);
	}

	/**
	 * Job C1: 人物 opens the character screen, where the guide points at the empty head slot; its
	 * list 请选择装备 offers the bag's helmets, and the first one's 装备 and 确定 put it on (3/6).
	 * The guide then points at 背包; from there 人物 and the worn helmet's 卸下 take it off (3/24).
	 */
	@Test
	public void theCharacterScreenEquipsFromASlot() throws Exception {
		openColumn(105); // 人物
		assertTrue("character screen under the guide", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GuideController
				&& ScreenManager.getInstance().below() instanceof PropertyScreen2, 15000));
		user.host.tap(430, 85); // the slot the guide points at
		user.host.tap(206, 151); // the guide's next step: the first helmet of the list it opens
		user.host.run(1000);
		user.host.tap(400, 410); // 装备, where the guide points
		assertTrue("bind warning", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("helmet worn", user.host.runUntil(() -> worn() != null && worn().item.name.equals("皮盔"), 15000));
		user.host.tap(280, 25); // 背包, where the guide points next
		assertTrue(user.waitFor(BagScreen.class, 15000));
		user.host.tap(158, 25); // 人物
		assertTrue(user.waitFor(PropertyScreen2.class, 15000));
		user.host.tap(417, 95); // the helmet
		assertTrue(user.waitFor(ShopItemScreen.class, 15000));
		user.host.tap(495, 410); // 卸下
		assertTrue("helmet back in the bag", user.host.runUntil(() -> worn() == null
				&& ItemList.getInstance().countByName("helm1") == 1, 15000));
	}

	/** The item worn in the head slot. */
	private static ItemSlot worn() {
		return EquipSlots.getInstance().getSlots()[0];
	}

	/** Job D1: 背包 opens the bag, which shows the four values of the pushed stats; 整理 (3/16) orders it. */
	@Test
	public void theHudOpensTheBagAndSortsIt() throws Exception {
		openColumn(180); // 背包
		assertTrue("bag", user.waitFor(BagScreen.class, 15000));
		assertEquals("1,000", user.host.call(() -> PlayerStats.getInstance().title));
		assertEquals("helm1", user.host.call(() -> ItemList.getInstance().getItem(0).item.iconName));
		user.host.tap(760, 118); // 整理
		assertTrue("materials first", user.host.runUntil(() -> ItemList.getInstance().getItem(0).item.iconName.equals("crystal"), 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
	}

	/**
	 * Jobs C6 and C7, as the guide leads a new player: 技能 opens the talent grid, where the first
	 * skill's 学习 asks its cost (4/17) and 确定 learns it (4/6); its 设置快捷 puts it on the skill
	 * bar's first slot (4/4), whose HUD button then fires it: its cooldown runs.
	 */
	@Test
	public void theSkillsLearnAndGoOnTheBar() throws Exception {
		openColumn(255); // 技能
		assertTrue("talents under the guide", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GuideController
				&& ScreenManager.getInstance().below() instanceof TalentPanel, 15000));
		assertEquals(29, (int) user.host.call(() -> Hero.getInstance().itemTable[2][9].sortOrder));
		user.host.tap(140, 164); // the skill the guide points at
		assertTrue("skill form under the guide", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GuideController
				&& ScreenManager.getInstance().below() instanceof SkillFormDialog, 15000));
		user.host.tap(400, 410); // 学习
		user.host.run(1000);
		user.host.tap(400, 410); // 确定
		assertTrue("learnt", user.host.runUntil(() -> Hero.getInstance().itemTable[0][0].flags == 1, 15000));
		user.host.run(1000);
		user.host.tap(500, 410); // 设置快捷, where the guide points
		user.host.run(1000);
		user.host.tap(492, 445); // the slot the guide points at, the bar's sixth
		assertTrue("on the bar", user.host.runUntil(() -> MainScene.getInstance().getSkillIcons()[5] != null, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		user.host.tap(492, 445); // the skill's button
		assertTrue("fired", user.host.runUntil(() -> Hero.getInstance().slots[5].getRemainingMillis() > 0, 5000));
	}
}
