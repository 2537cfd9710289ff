package com.app.camp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.font.RichText;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;

/**
 * Job L7: 排行 lists the players by level, the role and the second player; the 公会 tab lists the
 * second player's guild, whose row shows its introduction; the 财富 tab lists the players by
 * silver; a row's 查看 shows the player.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RankTest {
	@Test
	public void theRankingsListTheRoleAndTheSecondPlayer() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(552, 30); // 排行
		assertTrue("rankings", user.waitFor(RankScreen.class, 15000));
		RankScreen rank = (RankScreen) user.host.call(() -> ScreenManager.getInstance().top());
		assertArrayEquals(new String[] { "林风", "阿明" }, rank.names);
		assertArrayEquals(new int[] { 12, 1 }, rank.extraData);
		user.host.tap(30, 410); // 公会
		assertTrue("guilds", user.host.runUntil(() -> rank.guilds != null, 15000));
		assertEquals("林间小筑", rank.guilds[0].name);
		user.host.tap(300, 95); // its row
		assertTrue("its information", user.waitFor(DoubleListDialog.class, 15000));
		assertTrue(user.host.call(() -> {
			Field text = DoubleListDialog.class.getDeclaredField("subtitleImage");
			text.setAccessible(true);
			Field texts = RichText.class.getDeclaredField("texts");
			texts.setAccessible(true);
			return ((String[]) texts.get(text.get(ScreenManager.getInstance().top())))[0].startsWith("林风的公会");
		}));
		user.host.tap(400, 293); // 返回
		assertTrue(user.waitFor(RankScreen.class, 15000));
		user.host.tap(30, 220); // 财富
		assertTrue("by silver", user.host.runUntil(() -> rank.displayType == 2 && rank.extraData[0] == 5000, 15000));
		assertArrayEquals(new String[] { "阿明", "林风" }, rank.names);
		user.host.tap(300, 135); // 林风's row
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 200); // 查看
		assertTrue("his profile", user.waitFor(PropertyPanel.class, 15000));
		user.server.stop();
	}
}
