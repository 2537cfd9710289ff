package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.f.item.PlayerStats;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.GatedActionDialog;

/**
 * The bounty board at 悬赏官 (悬赏 and 领赏 in its menu), a new process per method: M1 and M4 the
 * list, its pages, a row, the payment of one the role posted and the rules; M2 posting; M3 claiming.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BountyTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** From the main scene: the NPC 悬赏官, then the row of its menu (0 悬赏, 1 领赏). */
	private void openBounties(int row) {
		user.host.tap(510, 290);
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(395, 242 + 50 * row);
	}

	/** The board on top (read on the host's checker, in a call or a condition). */
	private static BountyScreen board() {
		return (BountyScreen) ScreenManager.getInstance().top();
	}

	/** Runs until the board is on top, on the tab, with the rows. */
	private boolean boardShows(int tab, int rows) {
		return user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof BountyScreen
				&& board().tabType == tab && board().bounty.size == rows, 15000);
	}

	private int silver() {
		return user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1));
	}

	/**
	 * Jobs M1 and M4: 悬赏 lists seven open bounties and 下一页 the eighth; a row opens it; 管理
	 * lists the one the role posted, which waits for it, and 拒绝支付 refuses the hunter; 帮助 shows
	 * the rules.
	 */
	@Test
	public void theBoardListsBountiesAndTheRolesOwn() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		openBounties(0);
		assertTrue("first page", boardShows(0, 7));
		assertEquals("独眼狼", user.host.call(() -> board().bounty.labels[0]));
		user.host.tap(533, 453); // 下一页
		assertTrue("second page", boardShows(0, 1));
		assertEquals("铁臂熊", user.host.call(() -> board().bounty.labels[0]));
		user.host.tap(300, 97); // its row
		assertTrue("the bounty", user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(597, 112); // 关
		user.host.tap(27, 220); // 管理
		assertTrue("the role's bounties", boardShows(2, 1));
		assertEquals("林风", user.host.call(() -> board().bounty.labels[0]));
		user.host.tap(300, 97);
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 357); // 拒绝支付
		assertEquals("已拒绝支付, 悬赏重新开放", ArenaTest.answer(user));
		user.host.tap(597, 87); // the bounty's 关
		user.host.tap(27, 283); // 帮助
		assertTrue("rules", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof BountyHubScreen
				&& rules() != null, 15000));
		assertTrue(user.host.call(() -> rules()).startsWith("悬赏规则"));
	}

	/** The text of BountyHubScreen on top: null until the rules came (read as board() is). */
	private static String rules() {
		try {
			Field title = BountyHubScreen.class.getDeclaredField("title");
			title.setAccessible(true);
			return (String) title.get(ScreenManager.getInstance().top());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Job M2: 发布悬赏 with no target meets the form's own check; on 林风 for 100 silver it is posted,
	 * the silver taken, and the board's second page lists it.
	 */
	@Test
	public void aPostedBountyTakesItsSilver() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		int silver = silver();
		openBounties(0);
		assertTrue(user.waitFor(BountyScreen.class, 15000));
		user.host.tap(27, 158); // 发布
		assertTrue(user.waitFor(BountyPostScreen.class, 15000));
		user.host.tap(400, 412); // 发布悬赏
		assertEquals("请输入悬赏目标", ArenaTest.answer(user));
		user.host.tap(345, 101);
		user.host.type("林风");
		user.host.tap(455, 191);
		user.host.type("打他");
		user.host.tap(318, 280);
		user.host.type("99999999999");
		user.host.tap(400, 412);
		assertEquals("past an int", "请输入悬赏金额", ArenaTest.answer(user));
		user.host.tap(318, 280);
		user.host.clear();
		user.host.type("100");
		user.host.tap(400, 412);
		assertEquals("发布悬赏成功, 赏金100银币", ArenaTest.answer(user));
		assertEquals(silver - 100, silver());
		user.host.tap(27, 97); // 悬赏
		assertTrue(boardShows(0, 7));
		user.host.tap(533, 453); // 下一页
		assertTrue("posted", boardShows(0, 2));
		assertEquals("林风", user.host.call(() -> board().bounty.labels[1]));
		assertEquals("阿明", user.host.call(() -> board().bounty.texts[1]));
	}

	/**
	 * Job M3: 领赏 lists the bounties the role ended; the confirmed one's 领取赏金 pays its silver,
	 * the one its poster has not confirmed is refused.
	 */
	@Test
	public void aConfirmedBountyPaysItsHunter() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		int silver = silver();
		openBounties(1);
		assertTrue("ended bounties", user.waitFor(BountyDetailScreen.class, 15000));
		user.host.tap(300, 115); // 狂刀
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 332); // 领取赏金
		assertEquals("领取赏金320银币", ArenaTest.answer(user));
		assertEquals(silver + 320, silver());
		user.host.tap(300, 165); // 夜枭
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 332);
		assertEquals("悬赏发布者尚未确认, 还不能领取赏金", ArenaTest.answer(user));
		assertEquals(silver + 320, silver());
	}
}
