package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.battle.scene.SpriteManager;
import com.app.f.item.EquipSlots;
import com.app.f.item.ItemList;
import com.app.f.map.SpawnTable;
import com.app.f.item.PlayerStats;
import com.app.game.chat.ChatLog;
import com.app.game.form.TradeScreen;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Npc;
import com.app.screen.ScreenManager;
import com.app.state2.GameState;
import com.app.team.TeamManager;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;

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

	/** The screen is on top, or under the tutorial's guide, which points at the item screens' buttons. */
	private boolean shown(Class<?> screen) {
		return user.host.runUntil(() -> screen.isInstance(ScreenManager.getInstance().top())
				|| ScreenManager.getInstance().top() instanceof GuideController
						&& screen.isInstance(ScreenManager.getInstance().below()), 15000);
	}

	/** From the row menu: 组队, which he accepts; 关 closes the answer. */
	private void makeTeam() {
		user.host.tap(400, 261); // 组队
		assertTrue("accepted", user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(NearbyPlayerScreen.class, 15000));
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

	/** Job C8: 查看 opens his profile with the gear he wears; his helmet opens its popup. */
	@Test
	public void viewingTheSecondPlayerShowsHisGear() throws Exception {
		openRowMenu();
		user.host.tap(400, 141); // 查看
		assertTrue("profile", user.waitFor(PropertyPanel.class, 15000));
		assertEquals("林风", user.host.call(() -> ((PropertyPanel) ScreenManager.getInstance().top()).npc.name));
		assertEquals("铁盔", user.host.call(() -> EquipSlots.current.getSlots()[0].item.name));
		user.host.tap(418, 117); // his helmet
		assertTrue("item popup", shown(ShopItemScreen.class));
	}

	/**
	 * Jobs I13 and I12: 组队 invites him; he accepts, and the team holds both, the hero leading.
	 * The team screen from the tracker's team tab: the loot mode switches to the leader's,
	 * the team becomes a raid of eight, the dungeon difficulty and a summon answer, and kicking
	 * the one member ends the team.
	 */
	@Test
	public void theLeaderManagesTheTeam() throws Exception {
		openRowMenu();
		makeTeam();
		assertEquals(2, (int) user.host.call(() -> TeamManager.getInstance().getMemberCount()));
		assertTrue(user.host.call(() -> TeamManager.getInstance().isSelfLeader()));
		assertEquals("林风", user.host.call(() -> TeamManager.getInstance().getMember(1).name));
		user.host.tap(775, 25); // 关
		user.host.tap(30, 30); // the column closes
		user.host.tap(120, 90); // the tracker's 队伍 tab
		user.host.tap(100, 133); // the team
		assertTrue("team screen", user.waitFor(TeamScreen.class, 15000));
		user.host.tap(167, 383); // 分配设置
		assertTrue("loot by the leader", user.host.runUntil(() -> TeamManager.getInstance().distribution == 1, 15000));
		user.host.tap(322, 383); // 转为团队
		assertTrue("raid", user.host.runUntil(() -> TeamManager.getInstance().maxMembers == 8, 15000));
		user.host.tap(570, 180); // 关
		user.host.tap(477, 383); // 副本难度
		assertTrue("difficulty", user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		user.host.tap(320, 190); // his slot
		assertTrue("member menu", user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 202); // 召唤
		assertTrue("summoned", user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		user.host.tap(320, 190); // his slot
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 322); // 移出队伍
		assertTrue("team over", user.host.runUntil(() -> TeamManager.getInstance().getMemberCount() == 0, 15000));
	}

	/**
	 * Job I14: 交易 opens the trade panel; the hero offers his 皮盔 and 50 silver, 准备完毕 locks it
	 * and the second player locks his offer (a stack of 小生命药水 and 100 silver); 确定交易 swaps
	 * them: the helmet leaves the bag, the potions join it, the silver changes.
	 */
	@Test
	public void aTradeSwapsTheOffers() throws Exception {
		openRowMenu();
		user.host.tap(400, 221); // 交易
		assertTrue("trade panel", user.waitFor(TradeScreen.class, 15000));
		user.host.tap(135, 155); // the first slot of the hero's offer
		assertTrue("bag", user.waitFor(com.app.bag.ui.DialogScreen.class, 15000));
		user.host.tap(100, 120); // 皮盔
		assertTrue(shown(ShopItemScreen.class));
		user.host.tap(398, 410); // 确定
		assertTrue(user.waitFor(TradeScreen.class, 15000));
		user.host.tap(230, 107); // the silver
		user.host.type("50");
		user.host.tap(222, 418); // 准备完毕
		assertTrue("both locked", user.host.runUntil(() -> GameState.getInstance().countA == 1
				&& GameState.getInstance().countB == 1, 15000));
		user.host.tap(575, 418); // 确定交易
		assertTrue("done", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().below() instanceof MainScene, 15000));
		assertEquals(0, (int) user.host.call(() -> ItemList.getInstance().countByName("helm1")));
		assertEquals(10, (int) user.host.call(() -> ItemList.getInstance().countByName("hp1")));
		assertEquals(5050, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1)));
	}

	/** Job I14: an emptied silver field offers no silver; 准备完毕 still locks the hero's side. */
	@Test
	public void anEmptiedSilverFieldOffersNone() throws Exception {
		openRowMenu();
		user.host.tap(400, 221); // 交易
		assertTrue("trade panel", user.waitFor(TradeScreen.class, 15000));
		user.host.tap(230, 107); // the silver
		user.host.clear();
		user.host.type("5");
		user.host.type("999999999"); // with the 5, past an int
		assertEquals("5", user.host.textField().getText().toString());
		user.host.clear();
		user.host.tap(222, 418); // 准备完毕
		assertTrue("locked", user.host.runUntil(() -> GameState.getInstance().countA == 1, 15000));
		assertEquals(0, (int) user.host.call(() -> GameState.getInstance().level));
	}
}
