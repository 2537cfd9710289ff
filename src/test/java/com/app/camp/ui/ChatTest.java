package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.game.chat.ChatLog;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.screen.ScreenManager;
import com.app.settings.GameConfig;
import com.app.ui.dialog.ColorPickerDialog2;
import com.app.ui.dialog.ItemListDialog;
import com.app.ui.dialog.ListDialog;
import com.app.ui.dialog.TextDialog;

/**
 * The chat screen from the HUD's chat button, which opens on the world tab (a new process per
 * method): lines in each tab, emotes, 指点, the colour, the sent history, whispers to the second
 * player, their history, the menu of a name in a line and a report.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChatTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	private void openChat() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(425, 445); // the chat button
		assertTrue("chat", user.waitFor(OwnerScreen.class, 15000));
	}

	/** The lines of a tab's log (1 world, 2 camp, 3 private, 4 team, 5 guild), read on the host's checker. */
	private static int lines(int tab) {
		return ChatLog.getInstance().getQueue((byte) tab).getItems().size();
	}

	/** Types the text into the chat input and taps 发送. */
	private void say(String text) {
		user.host.tap(430, 437);
		user.host.type(text);
		user.host.tap(715, 435); // 发送
	}

	/** The private tab, his name in 发送给, a whisper: it and his answer come into the log. */
	private void whisper(String text) {
		user.host.tap(27, 242); // 私聊
		user.host.tap(160, 437);
		user.host.type("林风");
		say(text);
		assertTrue("his answer", user.host.runUntil(() -> lines(3) == 2, 15000));
	}

	/** A dialog lies over the chat screen. */
	private boolean answered() {
		return user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof OwnerScreen, 15000);
	}

	/**
	 * Job I1: a line said in the world, camp and guild tabs comes back into that tab's log; in the
	 * private tab with no name in 发送给 the client's own check stops it.
	 */
	@Test
	public void linesComeBackAndAWhisperNeedsAName() throws Exception {
		openChat();
		say("大家好");
		assertTrue("world", user.host.runUntil(() -> lines(1) == 1, 15000));
		user.host.tap(27, 180); // 阵营
		say("阵营的朋友好");
		assertTrue("camp", user.host.runUntil(() -> lines(2) == 1, 15000));
		user.host.tap(27, 367); // 公会
		say("公会的朋友好");
		assertTrue("guild", user.host.runUntil(() -> lines(5) == 1, 15000));
		user.host.tap(27, 242); // 私聊
		say("在吗");
		assertTrue("no name", answered());
		assertEquals(0, (int) user.host.call(() -> lines(3)));
	}

	/**
	 * Jobs I2 and I3: 做动作 lists the emotes and 鞠躬 comes back as a world line; 指点 posts in the
	 * guild tab and is refused in the team tab, as the hero has no team.
	 */
	@Test
	public void emotesAndGuidance() throws Exception {
		openChat();
		user.host.tap(748, 117); // 做动作
		assertTrue("emotes", user.waitFor(ListDialog.class, 15000));
		user.host.tap(362, 97); // 鞠躬
		assertTrue("emote line", user.host.runUntil(() -> lines(1) == 1, 15000));
		user.host.tap(27, 367); // 公会
		user.host.tap(750, 175); // 指点
		assertTrue("guild line", user.host.runUntil(() -> lines(5) == 1, 15000));
		user.host.tap(27, 304); // 队伍
		user.host.tap(750, 175); // 指点
		assertTrue("no team", answered());
		assertEquals(0, (int) user.host.call(() -> lines(4)));
	}

	/** Job I4: 字体颜色, an orange cell and 确定: the stand-in keeps it and the client takes it as the chat colour. */
	@Test
	public void theChosenColourIsKept() throws Exception {
		openChat();
		user.host.tap(87, 435); // 字体颜色
		assertTrue("colours", user.waitFor(ColorPickerDialog2.class, 15000));
		user.host.tap(355, 148); // orange
		user.host.tap(302, 412); // 确定
		assertTrue("kept", answered());
		assertEquals(0xFE8336, (int) user.host.call(() -> GameConfig.bonusValues[0]));
	}

	/** Job I5: a sent line is in 快捷's list, and tapping it puts it back into the chat input. */
	@Test
	public void aSentLineComesBackFromTheHistory() throws Exception {
		openChat();
		say("第一句");
		assertTrue(user.host.runUntil(() -> lines(1) == 1, 15000));
		user.host.tap(200, 435); // 快捷
		assertTrue("sent lines", user.waitFor(ItemListDialog.class, 15000));
		user.host.tap(300, 369); // 第一句
		assertTrue("in the input", user.host.runUntil(
				() -> OwnerScreen.getInstance().chatInput.getText().toString().equals("第一句"), 15000));
	}

	/** Job I6: 私聊记录 lists the whisper and his answer; 清除记录 empties it, on the stand-in too. */
	@Test
	public void whispersAreKeptInThePrivateHistory() throws Exception {
		openChat();
		whisper("你好");
		user.host.tap(737, 175); // 私聊记录
		assertTrue("history", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof HistoryScreen
				&& ((HistoryScreen) ScreenManager.getInstance().top()).listPanel.getItems().size() == 2, 15000));
		user.host.tap(584, 443); // 清除记录
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(737, 175); // 私聊记录
		assertTrue("empty", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof HistoryScreen
				&& ((HistoryScreen) ScreenManager.getInstance().top()).totalItems == 0
				&& ((HistoryScreen) ScreenManager.getInstance().top()).returnButton != null, 15000));
	}

	/** Job I7: his name in his answer opens the name's menu; 查看角色 shows his profile. */
	@Test
	public void aNameInALineOpensItsMenu() throws Exception {
		openChat();
		whisper("你好");
		user.host.tap(300, 368); // his answer
		assertTrue("menu", user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 201); // 查看角色
		assertTrue("profile", user.waitFor(PropertyPanel.class, 15000));
		assertEquals("林风", user.host.call(() -> ((PropertyPanel) ScreenManager.getInstance().top()).npc.name));
	}

	/**
	 * Job I10: 举报 in his name's menu opens the report; 确定 with no type meets the client's check;
	 * with a type, a reason and a contact the stand-in takes it and the screen closes.
	 */
	@Test
	public void aReportNeedsATypeAndIsTaken() throws Exception {
		openChat();
		whisper("你好");
		user.host.tap(300, 368); // his answer
		assertTrue("menu", user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 361); // 举报
		assertTrue("report", user.waitFor(ReportScreen.class, 15000));
		user.host.tap(411, 404); // 确定
		assertTrue("no type", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof ReportScreen, 15000));
		user.host.tap(570, 180); // 关
		user.host.tap(481, 163); // the types
		user.host.tap(400, 227); // 骚扰
		user.host.tap(360, 245);
		user.host.type("骂人");
		user.host.tap(360, 332);
		user.host.type("12345");
		user.host.tap(411, 404); // 确定
		assertTrue("taken", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& !ReportScreen.visible, 15000));
	}
}
