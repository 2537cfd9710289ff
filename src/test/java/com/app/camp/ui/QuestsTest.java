package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.f.item.ItemList;
import com.app.f.quest.TaskGroup;
import com.app.f.quest.TaskManager;
import com.app.f.quest.TaskStep;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Hero;
import com.app.recharge.RechargePage;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.MessageDialog;
import com.app.ui.dialog.MessageDialog2;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TaskAcceptDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The quests and activities, each from a new player's main scene (a new process per method): G1
 * accepting a quest, G3 the quest log and G2 handing one in; G5 the daily points and boxes, G6 the
 * recharge tiers and G4 the activity list. The tutorial's guide lies over the first box's dialog
 * and lets only the button it points at through.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class QuestsTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	private void start() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
	}

	/** The tracker's step of the quest, or null. */
	private static TaskStep step(int id) {
		for (TaskGroup group : TaskManager.getInstance().groups) {
			for (int i = 0; i < group.steps.size(); i++) {
				if (((TaskStep) group.steps.get(i)).stepId == id) {
					return (TaskStep) group.steps.get(i);
				}
			}
		}
		return null;
	}

	private boolean underTheGuide(Class<?> screen) {
		return user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GuideController
				&& screen.isInstance(ScreenManager.getInstance().below()), 15000);
	}

	/** 活动: the first time it opens the 日常 panel, whose 活动 tab asks 23/4 for the activity list. */
	private void openActivities() {
		user.host.tap(580, 40); // 活动
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof ActivityPanel
				|| ScreenManager.getInstance().top() instanceof QuestScreen, 15000));
		if (user.waitFor(ActivityPanel.class, 0)) {
			user.host.tap(157, 27); // 活动
			assertTrue(user.waitFor(QuestScreen.class, 15000));
		}
	}

	private void openTheLog() {
		openActivities();
		user.host.tap(27, 97); // 任务
	}

	/**
	 * Jobs B13, G1, G3 and G2, for a role past the tutorial: the tracker's row 送信, its goal met,
	 * offers the route, whose 确定 (88/2) walks the hero from the start to the 竞技官 and opens his
	 * menu; there the row 清除野狼 (7/6) and 接受任务 (7/8) show 接受任务[…] and the tracker lists the
	 * quest; in the log its details (7/2) offer 放弃任务, whose 确定 (7/20) says 任务已放弃 and takes
	 * it off the tracker; 送信's 任务寻路 (88/2) opens the 竞技官's menu again, where 送信 offers two
	 * rewards: 选择 picks the second and 提交任务 (7/22) puts that one in the bag and takes the quest
	 * off the tracker.
	 */
	@Test
	public void aQuestIsRoutedAcceptedAbandonedAndHandedIn() throws Exception {
		start();
		user.finishTutorial();
		user.host.tap(100, 133); // the tracker's row
		assertTrue("route prompt", user.waitFor(TextDialog.class, 15000));
		assertEquals("送信", user.host.call(() -> step(2).target));
		user.host.tap(398, 285); // 确定
		assertTrue("at the 竞技官", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GatedActionDialog
				&& Hero.getInstance().getCurrentTarget().title.equals("竞技官"), 20000));
		user.host.tap(400, 267); // 清除野狼, under 送信
		assertTrue(user.waitFor(MessageDialog2.class, 15000));
		user.host.tap(320, 250); // on to the rewards
		assertTrue(user.waitFor(TaskAcceptDialog.class, 15000));
		user.host.tap(260, 348); // 接受任务
		assertTrue("接受任务", user.host.runUntil(() -> "接受任务[清除野狼]".equals(MainScene.getInstance().floatingMessage), 15000));
		TaskStep wolves = user.host.call(() -> step(3));
		assertEquals("清除野狼", wolves.target);
		assertEquals("kills to go", 2, wolves.condition.amounts[0]);

		openTheLog();
		user.host.tap(200, 180); // 清除野狼
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 395); // 放弃任务
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("任务已放弃", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof QuestScreen, 15000));
		assertNull(user.host.call(() -> step(3)));

		user.host.tap(570, 180); // 关
		user.host.tap(200, 133); // 送信
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(392, 309); // 任务寻路
		assertTrue("at the 竞技官", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GatedActionDialog
				&& Hero.getInstance().getCurrentTarget().title.equals("竞技官") && MainScene.getInstance().isShown(), 15000));
		int potions = user.host.call(() -> (int) ItemList.getInstance().countByName("mp1"));
		user.host.tap(400, 217); // 送信
		assertTrue(user.waitFor(TaskAcceptDialog.class, 15000));
		user.host.tap(525, 234); // 选择 小法力药水
		user.host.tap(400, 376); // 提交任务
		assertTrue("off the tracker", user.host.runUntil(() -> step(2) == null, 15000));
		assertEquals(potions + 5, (int) user.host.call(() -> (int) ItemList.getInstance().countByName("mp1")));
		assertEquals("not the other reward", 5, (int) user.host.call(() -> (int) ItemList.getInstance().countByName("hp1")));
	}

	/**
	 * Jobs G5, G6 and G4: the online gift (礼包) is a daily activity worth 10 活跃值; 活动 opens the
	 * 日常 panel (23/22), where the 10-point box's 领取 (23/24) puts its 大生命药水 in the bag and the
	 * 30-point box's is refused. Its 充值 tab lists the recharge tiers (23/18); the role has
	 * recharged nothing (nothing is ever paid), so 领取 (23/20) on the 100 tier is refused; paid
	 * 450 by the test, the 100 tier puts its items in the bag. The 活动 tab lists the activities
	 * (23/4), the 日常 ones first; a row (23/6) opens its text.
	 */
	@Test
	public void theActivityPanelsClaimAndRefuse() throws Exception {
		start();
		user.host.tap(355, 40); // 礼包
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		user.host.tap(580, 40); // 活动
		assertTrue(user.waitFor(ActivityPanel.class, 15000));
		ActivityPanel panel = (ActivityPanel) user.host.call(() -> ScreenManager.getInstance().top());
		assertEquals("gift claimed", 1, (int) user.host.call(() -> (int) panel.act_rewards.kinds[2]));
		int potions = user.host.call(() -> (int) ItemList.getInstance().countByName("hp2"));
		user.host.tap(372, 80); // the 10-point box
		assertTrue(underTheGuide(ShopItemScreen.class));
		user.host.tap(400, 410); // 领取, where the guide points
		assertTrue(user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& panel.level_rewards.flags[0] == 1, 15000));
		assertEquals(potions + 1, (int) user.host.call(() -> (int) ItemList.getInstance().countByName("hp2")));
		int chests = user.host.call(() -> (int) ItemList.getInstance().countByName("box1"));
		user.host.tap(570, 180); // 关
		user.host.tap(517, 80); // the 30-point box
		assertTrue(user.waitFor(ShopItemScreen.class, 15000));
		user.host.tap(400, 410); // 领取
		assertTrue("refused", user.waitFor(TextDialog.class, 15000));
		assertEquals(0, (int) user.host.call(() -> (int) panel.level_rewards.flags[1]));
		assertEquals(chests, (int) user.host.call(() -> (int) ItemList.getInstance().countByName("box1")));

		user.host.tap(570, 180); // 关
		user.host.tap(280, 27); // 充值
		assertTrue(user.waitFor(RechargePage.class, 15000));
		int boxes = user.host.call(() -> (int) ItemList.getInstance().countByName("box2"));
		user.host.tap(655, 212); // 累计充值100元: 领取
		assertTrue("refused", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof RechargePage, 15000));
		assertEquals(boxes, (int) user.host.call(() -> (int) ItemList.getInstance().countByName("box2")));
		user.host.tap(570, 180); // 关
		NewUser.recharged(450);
		user.host.tap(655, 212); // 累计充值100元: 领取
		assertTrue("claimed", user.host.runUntil(() -> ItemList.getInstance().countByName("hp2") == potions + 2
				&& ScreenManager.getInstance().top() instanceof TextDialog, 15000));

		user.host.tap(570, 180); // 关
		user.host.tap(157, 27); // 活动
		assertTrue(user.waitFor(QuestScreen.class, 15000));
		assertEquals("0/3", user.host.call(() -> QuestScreen.getInstance().taskData[0][0].icon));
		user.host.tap(240, 133); // 击败野狼
		assertTrue(user.waitFor(MessageDialog.class, 15000));
		assertEquals("击败野狼", user.host.call(() -> QuestScreen.getInstance().selectedName));
	}
}
