package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.game.chat.ChatLog;
import com.app.game.form.TradeScreen;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Hero;
import com.app.screen.ScreenManager;
import com.app.state2.GameState;
import com.app.team.TeamManager;
import com.app.ui.dialog.ModeSwitchDialog;
import com.app.ui.dialog.TextDialog;

/**
 * Job B11: the second player sends the hero an invitation for a word whispered to him; it waits in
 * the HUD's 消息 button, whose dialog accepts (接受) or declines (关) it (a new process per method).
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class InvitationsTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** From the main scene: the chat, his name in the private tab, the word; then back to the map and 消息. */
	private void invitedFor(String word) {
		user.host.tap(425, 445); // the chat button
		assertTrue(user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(27, 242); // 私聊
		user.host.tap(160, 437);
		user.host.type("林风");
		user.host.tap(430, 437);
		user.host.type(word);
		user.host.tap(715, 435); // 发送
		assertTrue("invitation", user.host.runUntil(() -> ChatLog.getInstance().records.size() == 1, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		user.host.tap(637, 135); // 消息
		assertTrue("its dialog", user.waitFor(ModeSwitchDialog.class, 15000));
	}

	/**
	 * His team invitation accepted makes a team he leads; his summon accepted brings the hero next
	 * to him; his duel declined leaves nothing waiting.
	 */
	@Test
	public void hisTeamAndSummonAcceptedAndHisDuelDeclined() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		invitedFor("组队吧");
		user.host.tap(398, 270); // 接受
		assertTrue("joined", user.waitFor(TextDialog.class, 15000));
		assertTrue("team", user.host.runUntil(() -> TeamManager.getInstance().getLeader() != null, 15000)); // the team follows the text
		assertEquals("林风", user.host.call(() -> TeamManager.getInstance().getLeader().name));
		user.host.tap(570, 180); // 关

		invitedFor("召唤我");
		int x = user.host.call(() -> Hero.getInstance().x);
		user.host.tap(398, 270); // 接受
		assertTrue("by him", user.host.runUntil(() -> Hero.getInstance().x != x
				&& ScreenManager.getInstance().top() instanceof MainScene, 15000));
		user.host.run(1000);

		invitedFor("切磋一下");
		user.host.tap(570, 180); // 关: declined
		assertTrue(user.waitFor(MainScene.class, 15000));
		assertEquals(0, (int) user.host.call(() -> ChatLog.getInstance().records.size()));
	}

	/** His trade invitation accepted opens the trade panel with him. */
	@Test
	public void hisTradeAcceptedOpensTheTradePanel() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		invitedFor("交易吗");
		user.host.tap(398, 270); // 接受
		assertTrue("trade panel", user.waitFor(TradeScreen.class, 15000));
		assertEquals("林风", user.host.call(() -> GameState.getInstance().playerName));
	}
}
