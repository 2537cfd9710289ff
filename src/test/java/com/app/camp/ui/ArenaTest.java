package com.app.camp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.d.battle.ScrollableItemContainer;
import com.app.f.item.PlayerStats;
import com.app.font.RichText;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Hero;
import com.app.render.ScreenMetrics;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.FramedDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.MessageDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The camp and the arena, from the NPCs 公会使者 (camp) and 竞技官 (duels, Hero Valley, camp war),
 * a new process per method: L1 and L2 join and leave a camp, L3 the duels, L4 Hero Valley, L5 the
 * camp war; L6 its score and rewards in the chat.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ArenaTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/**
	 * Taps the NPC on tile (x, 23) where the camera shows it: the hero walks to it and talks; an NPC
	 * that the hero has talked to already is talked to again with 对话. Waits for its menu.
	 */
	private void openNpc(int x) throws Exception {
		BooleanSupplier menu = () -> ScreenManager.getInstance().top() instanceof GatedActionDialog;
		user.host.tap(user.host.call(() -> ScreenMetrics.scaleX(x * 16 + 8 - MapView.getInstance().getCameraX())),
				user.host.call(() -> ScreenMetrics.scaleY(23 * 16 + 8 - MapView.getInstance().getCameraY())));
		if (!user.host.runUntil(menu, 5000)) {
			user.host.tap(750, 440); // 对话
		}
		assertTrue("menu", user.host.runUntil(menu, 15000));
	}

	/**
	 * Taps row k of the NPC's services (four 50 px rows show from y 217), after its quest rows. The
	 * list's offset (DoubleListDialog.itemList, 40 px rows at the screen's 1.25 scale) says where the
	 * row stands; a slow drag (no fling) brings it into view.
	 */
	private void tapRow(int k) throws Exception {
		k += GameContext.getInstance().pendingItems.size();
		Field f = DoubleListDialog.class.getDeclaredField("itemList");
		f.setAccessible(true);
		ScrollableItemContainer list = (ScrollableItemContainer) f.get(GameContext.getInstance().menuDialog);
		int top = k * 40 + list.offsetY;
		for (int n = 0; n < 5 && (top < 0 || top > 120); n++, top = k * 40 + list.offsetY) {
			int dy = Math.max(-150, Math.min(150, (60 - top) * 5 / 4));
			int y = dy < 0 ? 370 : 220;
			long t = SystemClock.uptimeMillis();
			touch(t, t, MotionEvent.ACTION_DOWN, y);
			touch(t, t + 1000, MotionEvent.ACTION_MOVE, y + dy);
			touch(t, t + 2000, MotionEvent.ACTION_UP, y + dy);
		}
		user.host.tap(395, 217 + top * 5 / 4);
	}

	private void touch(long down, long time, int action, int y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, 395, y, 0);
		user.host.activity.dispatchTouchEvent(event);
		event.recycle();
		user.host.run(300);
	}

	/** Waits for the answer's dialog, says its text and closes it (a tap anywhere). */
	static String answer(NewUser user) throws Exception {
		assertTrue("answer", user.waitFor(TextDialog.class, 15000));
		String text = user.host.call(() -> {
			Field layout = TextDialog.class.getDeclaredField("textLayout");
			layout.setAccessible(true);
			RichText t = (RichText) layout.get(ScreenManager.getInstance().top());
			Field texts = RichText.class.getDeclaredField("texts");
			texts.setAccessible(true);
			return String.join("", (String[]) texts.get(t)).replace("null", "");
		});
		user.host.tap(700, 240);
		return text;
	}

	private String answer() throws Exception {
		return answer(user);
	}

	/** At 公会使者: 选择阵营加入, the join button of the camp (0 天启者, 1 复仇者), 确定加入, 确定. */
	private void joinCamp(int camp) throws Exception {
		openNpc(29);
		tapRow(4);
		assertTrue("camp screen", user.waitFor(CampSelectScreen.class, 15000));
		user.host.tap(camp == 0 ? 310 : 530, 415);
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 305); // 确定加入
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 270); // 确定
	}

	/**
	 * Jobs L1 and L2: 查看阵营帮助 shows the camp help; 选择阵营加入 joins 天启者 (the role's camp);
	 * 退出阵营, confirmed, leaves it.
	 */
	@Test
	public void aRoleJoinsAndLeavesACamp() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		openNpc(29);
		tapRow(5);
		assertTrue("help", user.host.runUntil(() -> ScreenManager.getInstance().top().getClass() == DoubleListDialog.class, 15000));
		user.host.tap(400, 305); // 返回
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(597, 80); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		joinCamp(0);
		assertEquals("你已加入天启者阵营", answer());
		assertEquals(1, (int) user.host.call(() -> Hero.getInstance().info.country));
		user.host.tap(597, 30); // the camp screen's 关
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		tapRow(6);
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 270); // 确定
		assertEquals("你已退出天启者阵营", answer());
		assertEquals(0, (int) user.host.call(() -> Hero.getInstance().info.country));
	}

	/** Job L3: the single duel is joined once, left, and the team duel joined. */
	@Test
	public void aRoleJoinsAndLeavesTheDuels() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		openNpc(32);
		tapRow(0);
		assertEquals("报名决斗成功, 请等待对手", answer());
		tapRow(0);
		assertEquals("你已经报名了决斗", answer());
		tapRow(1);
		assertEquals("你已退出决斗", answer());
		tapRow(3);
		assertEquals("报名决斗成功, 请等待对手", answer());
	}

	/** Job L4: the Hero Valley reward is refused before signing up, then paid once in silver. */
	@Test
	public void heroValleyPaysItsRewardOnce() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		int silver = user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1));
		openNpc(32);
		tapRow(7);
		assertEquals("你没有可领取的奖励, 请先报名参战英雄谷", answer());
		tapRow(6);
		assertEquals("报名英雄谷成功", answer());
		tapRow(7);
		assertEquals("领取英雄谷奖励: 银币200", answer());
		assertEquals(silver + 200, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1)));
		tapRow(7);
		assertEquals("你已经领取过奖励了", answer());
	}

	/**
	 * Job L5: without a camp the camp war refuses; in one it signs up, 发起战斗 starts a battle, 退出
	 * leaves; 查看帮助 shows its help.
	 */
	@Test
	public void aCampSignsUpForTheCampWar() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		openNpc(32);
		tapRow(10);
		assertEquals("你还未加入阵营, 不能报名阵营战", answer());
		tapRow(12);
		assertTrue("help", user.waitFor(FramedDialog.class, 15000));
		user.host.tap(720, 450); // outside the frame
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(597, 80); // 关
		joinCamp(1);
		assertEquals("你已加入复仇者阵营", answer());
		user.host.tap(597, 30);
		user.host.tap(597, 80);
		assertTrue(user.waitFor(MainScene.class, 15000));
		openNpc(32);
		tapRow(10);
		assertEquals("报名阵营战成功, 你代表复仇者出战", answer());
		tapRow(9);
		assertEquals("已向对方阵营发起战斗, 请等待应战", answer());
		tapRow(11);
		assertEquals("你已退出阵营战", answer());
	}

	/**
	 * Job L6: the chat's camp tab; 奖励 shows the camp war's rewards, 战绩 its score, where the
	 * second player (复仇者, signed up) is listed and his row's 查看 shows him.
	 */
	@Test
	public void theChatShowsTheCampWarScoreAndRewards() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(425, 445); // the chat button
		assertTrue("chat", user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(27, 180); // 阵营
		user.host.tap(750, 232); // 奖励
		assertTrue("rewards", user.waitFor(MessageDialog.class, 15000));
		user.host.tap(658, 95); // 关
		assertTrue(user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(750, 175); // 战绩
		assertTrue("score", user.waitFor(BattleResultScreen.class, 15000));
		BattleResultScreen score = (BattleResultScreen) user.host.call(() -> ScreenManager.getInstance().top());
		assertArrayEquals(new String[] { "林风" }, score.teams[0].names);
		assertEquals(0, score.teams[1].names.length);
		assertArrayEquals(new String[] { "林风" }, score.teams[2].names);
		user.host.tap(300, 133); // his row
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 220); // 查看
		assertTrue("his profile", user.waitFor(PropertyPanel.class, 15000));
	}
}
