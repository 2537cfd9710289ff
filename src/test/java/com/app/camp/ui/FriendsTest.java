package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.data.player.PlayerInfo;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.TextDialog;

/** The friend list from the HUD's 社交, and the ally rebates from the chat (a new process per method). */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FriendsTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** The list the friend screen shows, once it holds the given number of players (read on the host's checker). */
	private static boolean listed(int count) {
		return ScreenManager.getInstance().top() instanceof FriendScreen
				&& ((FriendScreen) ScreenManager.getInstance().top()).dataSource != null
				&& ((FriendScreen) ScreenManager.getInstance().top()).dataSource.size() == count;
	}

	private PlayerInfo first() {
		return user.host.call(() -> (PlayerInfo) ((FriendScreen) ScreenManager.getInstance().top()).dataSource.get(0));
	}

	/** Taps the first row and the entry of its menu at y. */
	private void rowMenu(int y) {
		user.host.tap(150, 88);
		assertTrue("row menu", user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, y);
	}

	/** Closes the answer over the friend screen. */
	private void answered() {
		assertTrue("answer", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog, 15000));
		user.host.tap(570, 180); // 关
	}

	/**
	 * Job I8: 加为好友 in 附近's 操作 menu; 社交 lists him; 设为盟友 marks him an ally; 拉黑 moves him to
	 * the blacklist tab, where 移除 takes him off; the enemies tab is empty.
	 */
	@Test
	public void aFriendBecomesAnAllyThenIsBlacklistedAndRemoved() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 330); // 附近
		assertTrue(user.waitFor(NearbyPlayerScreen.class, 15000));
		user.host.tap(150, 88); // his row
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 301); // 操作
		user.host.tap(400, 201); // 加为好友
		answered();
		user.host.tap(700, 300); // off the menu
		user.host.tap(775, 25); // 关
		user.host.tap(402, 30); // 社交
		assertTrue("friends", user.host.runUntil(() -> listed(1), 15000));
		assertEquals("林风", first().name);

		rowMenu(281); // 设为盟友
		answered();
		assertTrue("ally", user.host.runUntil(() -> listed(1) && ((PlayerInfo) ((FriendScreen) ScreenManager
				.getInstance().top()).dataSource.get(0)).active, 15000));
		rowMenu(321); // 操作
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 241); // 拉黑
		answered();
		assertTrue("off the friends", user.host.runUntil(() -> listed(0), 15000));

		user.host.tap(27, 220); // 黑名单
		assertTrue("blacklist", user.host.runUntil(() -> listed(1), 15000));
		rowMenu(281); // 移除
		answered();
		assertTrue("off the blacklist", user.host.runUntil(() -> listed(0), 15000));
		user.host.tap(27, 158); // 仇人
		user.host.run(1000);
		assertTrue("no enemies", user.host.runUntil(() -> listed(0), 15000));
	}

	/** Job I9: 返利 in the chat's private tab shows the ally rebate records. */
	@Test
	public void theRebateRecordsShow() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(425, 445); // the chat button
		assertTrue(user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(27, 242); // 私聊
		user.host.tap(750, 233); // 返利
		assertTrue("rebates", user.waitFor(RebateScreen.class, 15000));
	}
}
