package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.battle.scene.SpriteManager;
import com.app.d.battle.BattleControls;
import com.app.f.item.ItemList;
import com.app.f.item.PlayerStats;
import com.app.f.map.SceneInfo;
import com.app.game.ui.GameScreen;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Hero;
import com.app.screen.ScreenManager;
import com.app.settings.GameConfig;
import com.app.ui.dialog.AnnouncementDialog;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.DropItemDialog;
import com.app.ui.dialog.ForwardingTextDialog;
import com.app.ui.dialog.GatedActionDialog;
import com.app.ui.dialog.TextDialog;
import com.app.ui.dialog.TextPopup;
import com.app.ui.worldmap.WorldMapScreen;

/**
 * The field's jobs that the HUD and the map start, each from a new player's main scene (a new
 * process per method): B14 the online gift and B4 auto-hunt, B8 the teleport point to the cave and
 * O2 its local map, B3 the field fight, B7 the loot, B9 revival, B10 the announcements, B12 the
 * tutorial kept, E14 the teleport NPC and O3 the dungeon mode.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FieldJobsTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/**
	 * Jobs B14 and B4: 礼包 claims the ready gift (23/16), shows its text and pays its 100 silver; a
	 * second tap says it is not ready yet. 挂机 (2/36) turns auto mode on, a second tap turns it off.
	 */
	@Test
	public void theGiftAndAutoHuntButtonsAskTheServer() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		assertTrue("gift ready", user.host.runUntil(() -> Hero.getInstance().paused2, 5000));
		int silver = user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1));
		user.host.tap(355, 40); // 礼包
		assertTrue("gift claimed", user.waitFor(TextDialog.class, 15000));
		assertFalse("next gift not ready", Hero.getInstance().paused2);
		assertEquals("银两+100", silver + 100, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1)));
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));

		user.host.tap(655, 40); // 挂机
		assertTrue("auto mode on", user.host.runUntil(() -> Hero.getInstance().isAutoMode(), 15000));
		user.host.tap(655, 40);
		assertTrue("auto mode off", user.host.runUntil(() -> !Hero.getInstance().isAutoMode(), 15000));
	}

	/**
	 * Jobs B8 and O2: walking onto the teleport point asks to go to the cave; 确定 (88/32) puts the
	 * hero there, a dungeon, whose minimap opens the local map.
	 */
	@Test
	public void theTeleportPointLeadsToTheCave() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(170, 250); // the teleport point
		assertTrue("asks to go", user.waitFor(ForwardingTextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("in the cave", user.host.runUntil(() -> MapView.getInstance().mapInfo != null && MapView.getInstance().mapInfo.kind == 5, 20000));
		assertEquals("standin_cave", MapView.getInstance().mapInfo.getTitle());
		assertTrue(user.waitFor(MainScene.class, 20000));
		user.host.tap(735, 55); // the minimap
		assertTrue("local map", user.waitFor(WorldMapScreen.class, 15000));
	}

	/** The first monster of the field with this life (野狼 250, 狼王 5000). */
	private GameScreen monster(int life) {
		return user.host.call(() -> {
			for (GameScreen m : SpriteManager.getInstance().toArray()) {
				if (m.getBattleUnit().maxHp == life) {
					return m;
				}
			}
			return null;
		});
	}

	/** Taps a map point where it shows now: the camera follows the hero, the screen is 1.25 times the map. */
	private void tapAt(int x, int y) {
		int[] at = user.host.call(() -> new int[] { (x - MapView.getInstance().getCameraX()) * 5 / 4,
				(y - MapView.getInstance().getCameraY()) * 5 / 4 });
		user.host.tap(at[0], at[1]);
	}

	private static boolean lifeFallen() {
		for (GameScreen m : SpriteManager.getInstance().toArray()) {
			if (m.getBattleUnit().currentHp > 0 && m.getBattleUnit().currentHp < m.getBattleUnit().maxHp) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Jobs B3 and B7: a tap on a 野狼 sends the hero to fight it: a life falls, and the monster dies
	 * (115/0), leaving a money bag (0x7301) holding a 皮盔, and its 魔币 are counted; the pick key
	 * (the hero stands at the bag) or a tap on the bag lists the helmet, 拾取 (115/4) puts it in the
	 * bag.
	 */
	@Test
	public void aKillLeavesAMoneyBag() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		int items = user.host.call(() -> (int) ItemList.getInstance().size);
		int coins = user.host.call(() -> PlayerStats.getInstance().getStat((byte) 0));
		GameScreen wolf = monster(250);
		int field = user.host.call(() -> SpriteManager.getInstance().toArray().length);
		tapAt(wolf.x, wolf.y - 8);
		assertTrue("a life falls", user.host.runUntil(FieldJobsTest::lifeFallen, 20000));
		assertTrue("a monster dies",
				user.host.runUntil(() -> SpriteManager.getInstance().toArray().length == field - 1, 20000));
		assertTrue("a money bag",
				user.host.runUntil(() -> SpriteManager.getInstance().getStatics().size() > 0, 30000));
		SceneInfo bag = user.host.call(() -> (SceneInfo) SpriteManager.getInstance().getStatics().get(0));
		assertEquals("皮盔", bag.effects[0].item.name);
		assertEquals("魔币", coins + 5, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 0)));
		if (user.host.call(() -> BattleControls.getInstance().getState() == 2)) {
			user.host.tap(755, 440); // 拾取
		} else {
			tapAt(bag.x, bag.y - 8);
		}
		assertTrue(user.waitFor(DropItemDialog.class, 15000));
		user.host.tap(400, 340); // 拾取
		assertTrue(user.waitFor(MainScene.class, 15000));
		assertEquals("in the bag", items + 1, (int) user.host.call(() -> (int) ItemList.getInstance().size));
	}

	/** Fights the 狼王 (a tap on it every 2 s) until the hero falls: the revive choice shows. */
	private void dieFightingTheKing() throws Exception {
		// no tap once he has fallen: it would land on the revive choice that comes next
		for (int k = 0; k < 40 && user.waitFor(MainScene.class, 0)
				&& !user.host.call(() -> Hero.getInstance().hasBit((byte) 29)); k++) {
			GameScreen king = monster(5000);
			tapAt(king.x, king.y - 8);
			user.host.run(2000);
		}
		assertTrue("the revive choice", user.waitFor(DoubleListDialog.class, 15000));
	}

	/**
	 * Job B9: the 狼王 bites the hero to death; 附近复活 (115/18) puts him at the map's entry with
	 * his life, and after a second death 原地复活 puts him back on his feet where he fell, for 5 of
	 * his 10 活力.
	 */
	@Test
	public void theHeroRevivesAfterDying() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		dieFightingTheKing();
		user.host.tap(400, 318); // 附近复活
		assertTrue("at the entry", user.host.runUntil(() -> !Hero.getInstance().hasBit((byte) 29)
				&& Hero.getInstance().x >> 4 == 30 && Hero.getInstance().y >> 4 == 20
				&& Hero.getInstance().role.currentHp == Hero.getInstance().role.maxHp, 20000));
		assertTrue(user.waitFor(MainScene.class, 20000));
		dieFightingTheKing();
		user.host.tap(400, 268); // 原地复活(-5点活力)
		assertTrue("alive again", user.host.runUntil(() -> !Hero.getInstance().hasBit((byte) 29)
				&& Hero.getInstance().role.currentHp == Hero.getInstance().role.maxHp, 15000));
		assertEquals("活力", 5, Hero.getInstance().info.money);
	}

	/** Job B10: 最新公告 in the chat lists the announcements; a row (0/40) opens its text. */
	@Test
	public void theChatListsTheAnnouncements() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(425, 445); // the chat button
		assertTrue(user.waitFor(OwnerScreen.class, 15000));
		user.host.tap(27, 55); // 公告
		user.host.tap(745, 117); // 最新公告
		assertTrue(user.waitFor(AnnouncementDialog.class, 15000));
		user.host.tap(400, 160); // 开服公告
		assertTrue("its text", user.waitFor(TextPopup.class, 15000));
	}

	/**
	 * Job E14: the 礼官's 传送 lists the places; the cave, then 确定 (88/24, 88/2), takes the hero
	 * there.
	 */
	@Test
	public void theTeleportNpcTakesTheHeroToTheCave() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(570, 290); // 礼物与传送-礼官
		assertTrue(user.waitFor(GatedActionDialog.class, 15000));
		user.host.tap(400, 217); // 传送
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 318); // Stand-in cave
		assertTrue("是否前往", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("in the cave", user.host.runUntil(() -> MapView.getInstance().mapInfo != null && MapView.getInstance().mapInfo.kind == 5, 20000));
	}

	/**
	 * Job O3: HUD 副本: 英雄模式 (88/36) sets the mode and says so; 重置副本进度 (88/34) says it is
	 * done.
	 */
	@Test
	public void theDungeonModeIsSetAndReset() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(325, 30); // 副本
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 242); // 英雄模式
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("hero mode", user.host.runUntil(() -> GameConfig.mode == 1, 15000));
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(325, 30);
		assertTrue(user.waitFor(DoubleListDialog.class, 15000));
		user.host.tap(400, 342); // 重置副本进度
		assertTrue(user.waitFor(TextDialog.class, 15000));
		Object confirm = user.host.call(() -> ScreenManager.getInstance().top());
		user.host.tap(398, 285);
		assertTrue("reset", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof TextDialog
				&& ScreenManager.getInstance().top() != confirm, 15000));
	}
}
