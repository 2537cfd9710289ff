package com.app.battle.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.battle.scene.SpriteManager;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.LootDialog;
import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.NearbyPlayerScreen;
import com.app.camp.ui.PopupMenu;
import com.app.f.item.ItemList;
import com.app.f.item.PlayerStats;
import com.app.f.script.FieldManager;
import com.app.f.script.Fighter;
import com.app.f.script.Hero;
import com.app.camp.ui.TalentPanel;
import com.app.pet.breed.PetListScreen;
import com.app.game.ui.GameScreen;
import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.render.ScreenMetrics;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.DoubleListDialog;
import com.app.ui.dialog.ItemUseDialog;
import com.app.ui.dialog.NumberInputDialog;
import com.app.ui.dialog.SkillFormDialog;
import com.app.ui.dialog.SkillPanel;
import com.app.ui.dialog.TextDialog;

/**
 * The turn-based battle (jobs B6, H1-H3, H5, L8), each from a new player's main scene (a new
 * process per method). The screen's command buttons: 技能 (400, 168), 逃跑 (290, 228), 攻击
 * (505, 228), 跳过 (340, 305), 道具 (458, 305).
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class BattleTest {
	private NewUser user;

	@After
	public void stopServer() {
		user.server.stop();
	}

	/** Taps the field's kind-4 monster (the hero walks up to it) until its group's battle opens. */
	private void engage() {
		for (int k = 0; k < 20 && ScreenManager.getInstance().top() instanceof MainScene; k++) {
			int[] at = user.host.call(() -> {
				for (GameScreen m : SpriteManager.getInstance().toArray()) {
					if (m.getDir() == 4) {
						return new int[] { ScreenMetrics.scaleX(m.getX() - MapView.getInstance().getCameraX()),
								ScreenMetrics.scaleY(m.getY() - MapView.getInstance().getCameraY() - 16) };
					}
				}
				return null;
			});
			if (at != null) {
				user.host.tap(at[0], at[1]);
			}
			user.host.runUntil(() -> !(ScreenManager.getInstance().top() instanceof MainScene), 2000);
		}
		commandScreen();
	}

	/** Waits for the command screen, under the tutorial's pointer or not (it comes a moment later). */
	private void commandScreen() {
		assertTrue("command screen", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof BattleScreen
				|| ScreenManager.getInstance().below() instanceof BattleScreen, 30000));
		user.host.run(500);
	}

	/** Taps the fighter in the slot (0 the hero, 54.. the other side). */
	private void tapUnit(int slot) {
		int[] at = user.host.call(() -> {
			Fighter f = FieldManager.getInstance().layout.findUnit((byte) slot);
			return new int[] { ScreenMetrics.scaleX(f.x), ScreenMetrics.scaleY(f.y - 20) };
		});
		user.host.tap(at[0], at[1]);
		user.host.run(500);
	}

	/**
	 * A new player's tutorial points at 技能 each round: tapping it there opens the skill list
	 * (a new role has learnt none of them), which 关 closes.
	 */
	private void passGuide() {
		user.host.run(300);
		if (ScreenManager.getInstance().top() instanceof GuideController) {
			user.host.tap(400, 168);
			user.host.run(500);
		}
		if (ScreenManager.getInstance().top() instanceof SkillPanel) {
			user.host.tap(637, 58); // 关
			user.host.run(500);
		}
	}

	/** 攻击, then the foe in the slot; the round plays out, until the next turn or the summary. */
	private void attack(int slot) {
		passGuide();
		user.host.tap(505, 228); // 攻击
		user.host.run(500);
		tapUnit(slot);
		assertTrue("playback", user.waitFor(ArenaScene.class, 10000));
		assertTrue("next turn", user.host.runUntil(() -> !(ScreenManager.getInstance().top() instanceof ArenaScene), 20000));
	}

	/**
	 * Jobs B6, H1, H2 and H3: the hero walks up to the kind-4 monster (16/22) and its group's
	 * battle opens; 技能 opens the skill list (none learnt), 攻击 and a foe make the turn (16/24), the
	 * round plays out and the foe's life falls by the hero's damage; three rounds win, and the
	 * summary lists what the role now holds; 退出战斗 (16/38) returns to the map.
	 */
	@Test
	public void aWonBattleEndsInTheSummaryAndBackOnTheMap() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		engage();
		attack(54);
		assertEquals(10, (int) user.host.call(() -> FieldManager.getInstance().layout.findUnit((byte) 54).getHp()));
		assertEquals(88, (int) user.host.call(() -> FieldManager.getInstance().layout.mainUnit.getHp()));
		attack(54);
		attack(55);
		assertTrue("summary", user.waitFor(ResultScreen.class, 15000));
		user.host.shot("b6-summary");
		assertEquals(6, (int) user.host.call(() -> ItemList.getInstance().countByName("hp1")));
		assertEquals(5055, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1)));
		user.host.tap(400, 417); // 退出战斗
		assertTrue("back on the map", user.waitFor(MainScene.class, 30000));
	}

	/**
	 * Job H5 (and H1's item): 道具 lists the bag's potions, the net (捕兽网) aimed at the small boar
	 * (16/24 with the item) catches it: the round shows 捕捉成功 and the boar leaves the field.
	 */
	@Test
	public void theNetCatchesAMonster() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		engage();
		passGuide();
		user.host.tap(458, 305); // 道具
		assertTrue(user.waitFor(ItemUseDialog.class, 5000));
		user.host.tap(437, 157); // the net, the fourth potion
		user.host.run(500);
		tapUnit(55);
		assertTrue("caught", user.host.runUntil(() -> ArenaScene.getInstance() != null
				&& "捕捉成功".equals(ArenaScene.getInstance().title), 15000));
		assertTrue("next turn", user.host.runUntil(() -> !(ScreenManager.getInstance().top() instanceof ArenaScene), 20000));
		user.host.shot("h5");
		assertEquals(4, (int) user.host.call(() -> ItemList.getInstance().countByName("net1")));
	}

	/** 跳过: the round plays out, until the next turn or the summary. */
	private void skip() {
		passGuide();
		user.host.tap(340, 305); // 跳过
		assertTrue("playback", user.waitFor(ArenaScene.class, 10000));
		assertTrue("next turn", user.host.runUntil(() -> !(ScreenManager.getInstance().top() instanceof ArenaScene), 20000));
	}

	/** A new user on the map: 附近, the second player's row, 战斗 and 切磋 open the duel kinds. */
	private void duelKinds() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 330); // 附近
		assertTrue(user.waitFor(NearbyPlayerScreen.class, 15000));
		user.host.tap(150, 88); // his row
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 341); // 战斗
		user.host.run(500);
		user.host.tap(400, 221); // 切磋
		user.host.run(500);
	}

	/**
	 * Jobs L8 and H3's loss: 战斗, 切磋, 普通切磋 in the second player's row menu (16/0): he takes
	 * it and the battle opens; three rounds skipped, his blows fell the hero: the summary says
	 * 战斗失败, and 退出战斗 leads to the map and the revive choice.
	 */
	@Test
	public void theSecondPlayerTakesADuelAndWins() throws Exception {
		duelKinds();
		user.host.tap(400, 221); // 普通切磋
		commandScreen();
		assertEquals("林风", user.host.call(() -> ((Hero) FieldManager.getInstance().layout.findUnit((byte) 54)).profile
				.name));
		skip();
		skip();
		skip();
		assertTrue("summary", user.waitFor(ResultScreen.class, 15000));
		user.host.run(1000);
		user.host.shot("l8-summary");
		user.host.tap(400, 417); // 退出战斗
		assertTrue("back on the map", user.waitFor(MainScene.class, 30000));
		assertTrue("revive", user.waitFor(DoubleListDialog.class, 15000));
	}

	/** Job L8's bet duel (赌铜币切磋): a bet typed past an int is held at the most an int holds. */
	@Test
	public void aBetPastAnIntIsHeldAtTheMost() throws Exception {
		duelKinds();
		user.host.tap(400, 261); // 赌铜币切磋
		assertTrue("bet", user.waitFor(NumberInputDialog.class, 15000));
		for (char c : "2147483648".toCharArray()) {
			int digit = c - '0';
			user.host.tap(265 + 67 * (digit % 5), digit < 5 ? 230 : 290); // the keypad: 0-4, then 5-9
		}
		assertEquals(Integer.MAX_VALUE, (int) user.host.call(() -> ((NumberInputDialog) ScreenManager.getInstance().top()).getValue()));
	}

	/**
	 * Job H1's time-out and flee: a turn left alone sends the client's default, an attack on the
	 * first foe, whose life falls; 逃跑 then ends the battle without a win.
	 */
	@Test
	public void aTurnLeftAloneAttacksAndFleeingEnds() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		engage();
		assertTrue("playback", user.waitFor(ArenaScene.class, 30000));
		assertTrue("next turn", user.host.runUntil(() -> !(ScreenManager.getInstance().top() instanceof ArenaScene), 20000));
		assertEquals(10, (int) user.host.call(() -> FieldManager.getInstance().layout.findUnit((byte) 54).getHp()));
		passGuide();
		user.host.tap(290, 228); // 逃跑
		assertTrue("summary", user.waitFor(ResultScreen.class, 20000));
		user.host.run(1000);
		user.host.shot("h1-fled");
		assertEquals("no silver won", 5000, (int) user.host.call(() -> PlayerStats.getInstance().getStat((byte) 1)));
	}

	/**
	 * Job H4: in a team with the second player (组队 in his row menu), he fights beside the hero;
	 * the win's drops come in the loot dialog (by need): 需求 keeps the potion, 放弃 (confirmed)
	 * leaves the ore to him (16/52); the summary then lists what the hero got.
	 */
	@Test
	public void teamLootGoesWhereItIsChosen() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 330); // 附近
		assertTrue(user.waitFor(NearbyPlayerScreen.class, 15000));
		user.host.tap(150, 88); // his row
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 261); // 组队
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		user.host.run(500);
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		engage();
		assertEquals("林风", user.host.call(() -> ((Hero) FieldManager.getInstance().layout.findUnit((byte) 1)).profile
				.name));
		attack(54);
		if (user.host.call(() -> !(ScreenManager.getInstance().top() instanceof LootDialog))) {
			attack(55);
		}
		assertTrue("loot", user.waitFor(LootDialog.class, 15000));
		user.host.run(1000);
		user.host.tap(470, 110); // 需求, the potion
		user.host.tap(630, 157); // 放弃, the ore
		assertTrue(user.waitFor(TextDialog.class, 5000));
		user.host.tap(400, 285); // 确定
		assertTrue("summary", user.waitFor(ResultScreen.class, 15000));
		assertEquals(6, (int) user.host.call(() -> ItemList.getInstance().countByName("hp1")));
		assertEquals(5, (int) user.host.call(() -> ItemList.getInstance().countByName("iron")));
	}

	/**
	 * Job H1's skill: the first skill learnt on the talent grid (4/17, 4/6) is listed under 技能;
	 * the first round locks it, the second it strikes the first foe (no target to choose) twice
	 * as hard as the weapon: the boar's 20 life are gone.
	 */
	@Test
	public void aLearntSkillStrikesInTheSecondRound() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.finishTutorial();
		user.host.tap(30, 30);
		user.host.run(500);
		user.host.tap(25, 255); // 技能
		assertTrue(user.waitFor(TalentPanel.class, 15000));
		user.host.tap(140, 164); // the first skill
		assertTrue(user.waitFor(SkillFormDialog.class, 15000));
		user.host.tap(400, 410); // 学习
		user.host.run(1000);
		user.host.tap(400, 410); // 确定
		assertTrue("learnt", user.host.runUntil(() -> com.app.player.stats.Hero.getInstance().itemTable[0][0].flags == 1, 15000));
		user.host.tap(650, 40); // 关
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		engage();
		skip();
		user.host.tap(400, 168); // 技能
		assertTrue(user.waitFor(SkillPanel.class, 5000));
		user.host.run(500);
		user.host.shot("h1-skills");
		int[] slot = user.host.call(() -> ((SkillPanel) ScreenManager.getInstance().top()).findUseSlot());
		user.host.tap(ScreenMetrics.scaleX(slot[0] + 25), ScreenMetrics.scaleY(slot[1] + 25));
		assertTrue("the skill plays", user.host.runUntil(() -> ArenaScene.getInstance() != null
				&& "技能1".equals(ArenaScene.getInstance().title), 15000));
		user.host.shot("h1-skill");
		assertTrue("next turn", user.host.runUntil(() -> !(ScreenManager.getInstance().top() instanceof ArenaScene), 20000));
		assertEquals(0, (int) user.host.call(() -> FieldManager.getInstance().layout.findUnit((byte) 54).getHp()));
	}

	/**
	 * Job H1's pet: the summoned pet (宠物, 火狐, 召唤) stands beside the hero; after the hero's
	 * 攻击 on the boar king, its own turn (宠物出招) takes 攻击 on the small boar, which falls.
	 */
	@Test
	public void thePetTakesItsOwnCommand() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		user.finishTutorial();
		user.host.tap(232, 40); // 宠物
		assertTrue(user.waitFor(PetListScreen.class, 15000));
		user.host.tap(165, 190); // 火狐
		user.host.tap(400, 240); // 召唤
		assertTrue(user.waitFor(TextDialog.class, 15000));
		user.host.tap(570, 180); // 关
		assertTrue(user.waitFor(PetListScreen.class, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		engage();
		user.host.tap(505, 228); // 攻击
		user.host.run(500);
		tapUnit(54);
		assertEquals("the pet's turn", 2, (int) user.host.call(() -> (int) BattleScreen.getInstance().phase));
		user.host.shot("h1-pet");
		user.host.tap(505, 228); // 攻击
		user.host.run(500);
		tapUnit(55);
		assertTrue("playback", user.waitFor(ArenaScene.class, 10000));
		assertTrue("next turn", user.host.runUntil(() -> !(ScreenManager.getInstance().top() instanceof ArenaScene), 20000));
		assertEquals(10, (int) user.host.call(() -> FieldManager.getInstance().layout.findUnit((byte) 54).getHp()));
		assertEquals(0, (int) user.host.call(() -> FieldManager.getInstance().layout.findUnit((byte) 55).getHp()));
	}
}
