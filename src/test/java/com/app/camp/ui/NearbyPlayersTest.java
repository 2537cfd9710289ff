package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.battle.scene.SpriteManager;
import com.app.f.map.SpawnTable;
import com.app.game.chat.ChatLog;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Npc;

/**
 * The second player, whom the stand-in plays: he stands near the hero, 附近 lists him, and his row
 * offers what a user does with another player (a new process per method).
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NearbyPlayersTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** From the main scene: the portrait, 附近 in its column, then the first row's menu. */
	private void openRowMenu() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 330); // 附近
		assertTrue("nearby players", user.waitFor(NearbyPlayerScreen.class, 15000));
		user.host.tap(150, 88); // his row
		assertTrue("row menu", user.waitFor(PopupMenu.class, 15000));
	}

	/**
	 * Job I11: the second player stands on the hero's map and 附近 lists him; 私聊 in his row's menu
	 * opens the private tab with his name, and a whisper to him gets his answer.
	 */
	@Test
	public void nearbyListsTheSecondPlayerWhoAnswersAWhisper() throws Exception {
		openRowMenu();
		assertEquals("林风", user.host.call(() -> ((Npc) SpriteManager.getInstance().getActorList().get(0)).member.name));
		assertEquals("林风", user.host.call(() -> SpawnTable.getInstance().getEntries()[0].name));
		user.host.tap(400, 181); // 私聊
		assertTrue("chat", user.waitFor(OwnerScreen.class, 15000));
		assertEquals("林风", user.host.call(() -> OwnerScreen.getInstance().nameInput.getText().toString()));
		user.host.tap(430, 437); // the chat input
		user.host.type("你好");
		user.host.tap(715, 435); // 发送
		assertTrue("his answer under the whisper", user.host.runUntil(
				() -> ChatLog.getInstance().getQueue((byte) 3).getItems().size() == 2, 15000));
	}
}
