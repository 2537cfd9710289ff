package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import android.os.Handler;
import android.os.Looper;

import com.app.bag.ui.ItemGridPanel;
import com.app.f.item.ItemList;
import com.app.f.item.LimitedItemList;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Hero;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.AutoPotionDialog;
import com.app.ui.dialog.FramedDialog;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.SkillFormDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The character screens' jobs that ask the server, for a role past the tutorial (a new process per
 * method): C2 titles, C3 auto-potion, C4 charms, C5 the status and currency lists, C6 talents.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CharacterScreenTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** From the start to the main scene, then the portrait's column entry at y (人物 105, 技能 255). */
	private void open(int y, Class<?> screen) throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.finishTutorial();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, y);
		assertTrue(screen.getSimpleName(), user.waitFor(screen, 15000));
	}

	/** Job C2: 设置称号 lists the role's titles (2/84); 初出茅庐 (2/82) shows with the name. */
	@Test
	public void theTitleButtonSetsATitle() throws Exception {
		open(105, PropertyScreen2.class);
		user.host.tap(333, 175); // 设置称号
		assertTrue("titles", user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 220); // 初出茅庐
		assertTrue("title shown", user.host.runUntil(() -> "初出茅庐".equals(Hero.getInstance().info.title), 15000));
	}

	/**
	 * Job C3: 自动吃药 with 80 typed over the life threshold and 大生命药水 picked; leaving sends 2/70.
	 * When the hero's life falls (as a monster's blow leaves it) he drinks one (3/4).
	 */
	@Test
	public void theHeroDrinksBelowTheThreshold() throws Exception {
		open(105, PropertyScreen2.class);
		user.host.tap(333, 125); // 自动吃药
		assertTrue(user.waitFor(AutoPotionDialog.class, 15000));
		user.host.tap(357, 227); // the life threshold: its 50 erased, 80 typed
		new Handler(Looper.getMainLooper()).post(() -> user.host.textField().getText().clear());
		user.host.type("80");
		user.host.tap(565, 222); // the life potion
		assertTrue(user.waitFor(ItemGridPanel.class, 15000));
		user.host.tap(288, 160); // 大生命药水
		assertTrue(user.waitFor(ShopItemScreen.class, 15000));
		user.host.tap(400, 410); // 确定
		assertTrue(user.waitFor(AutoPotionDialog.class, 15000));
		user.host.tap(600, 130); // 关
		assertTrue(user.waitFor(PropertyScreen2.class, 15000));
		assertEquals(80, (int) user.host.call(() -> (int) Hero.getInstance().hpThreshold));
		user.host.tap(775, 25); // 关
		user.host.call(() -> Hero.getInstance().role.currentHp = 10);
		assertTrue("a potion drunk", user.host.runUntil(() -> ItemList.getInstance().countByName("hp2") == 4, 15000));
	}

	/** Job C4: 装备护符 in the charm bar puts 平安符 in (3/24); its 卸下 takes it off (3/20). */
	@Test
	public void theCharmBarTakesAndGivesBackACharm() throws Exception {
		open(105, PropertyScreen2.class);
		user.host.tap(752, 408); // the charm slot
		assertTrue(user.waitFor(CharmPanel.class, 15000));
		user.host.tap(315, 211); // 装备护符
		assertTrue("请选择护符", user.waitFor(ItemGridPanel.class, 15000));
		user.host.tap(206, 151); // 平安符
		assertTrue(user.waitFor(ShopItemScreen.class, 15000));
		user.host.tap(400, 410); // 装备
		assertTrue("two charms", user.host.runUntil(() -> LimitedItemList.getLimitedInstance().size == 2
				&& ScreenManager.getInstance().top() instanceof CharmPanel, 15000));
		user.host.tap(400, 163); // the first charm
		assertTrue(user.waitFor(ShopItemScreen.class, 15000));
		user.host.tap(400, 410); // 卸下
		assertTrue("one charm", user.host.runUntil(() -> LimitedItemList.getLimitedInstance().size == 1
				&& ItemList.getInstance().countByName("charm1") == 1, 15000));
	}

	/** Job C5: 状态 lists the role's states (2/40); a row opens its text (2/53). */
	@Test
	public void theStatusTabListsRowsThatOpenTheirText() throws Exception {
		open(105, PropertyScreen2.class);
		user.host.tap(520, 25); // 状态
		assertTrue(user.waitFor(RecordListForm.class, 15000));
		user.host.run(1500);
		user.host.tap(300, 98); // 新手保护
		assertTrue("the row's text", user.waitFor(FramedDialog.class, 15000));
	}

	/**
	 * Job C6: 惩戒 activated (4/19), the dual talent bought for gold (4/21); a skill learnt with the
	 * one point, then 升级 is refused for want of points (4/17).
	 */
	@Test
	public void theTalentsActivateAndLearningNeedsPoints() throws Exception {
		open(255, TalentPanel.class);
		user.host.tap(28, 158); // 惩戒
		user.host.tap(735, 130); // 激活天赋
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 323); // 确定
		assertTrue("activated", user.host.runUntil(() -> Hero.getInstance().role.zhuXing == 1, 15000));
		user.host.tap(400, 300); // closes the answer
		user.host.tap(735, 200); // 学双天赋
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("dual", user.host.runUntil(() -> Hero.getInstance().role.wuxing == 1, 15000));
		user.host.tap(400, 300);
		user.host.tap(140, 164); // the tab's first skill
		assertTrue(user.waitFor(SkillFormDialog.class, 15000));
		user.host.tap(400, 410); // 学习
		user.host.run(1000);
		user.host.tap(400, 410); // 确定
		assertTrue("learnt", user.host.runUntil(() -> Hero.getInstance().itemTable[1][0].flags == 1, 15000));
		user.host.run(1000);
		user.host.tap(303, 410); // 升级
		assertTrue("refused", user.waitFor(TextDialog.class, 15000));
		assertEquals(1, (int) user.host.call(() -> (int) Hero.getInstance().itemTable[1][0].flags));
	}
}
