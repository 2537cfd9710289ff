package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.main.NewUser;
import com.app.main.RestartRunner;
import com.app.player.stats.Hero;
import com.app.ui.dialog.ForwardingTextDialog;
import com.app.ui.dialog.TextDialog;
import com.app.ui.worldmap.WorldMapScreen;

/**
 * The field's jobs that the HUD and the map start, each from a new player's main scene (a new
 * process per method): B14 the online gift and B4 auto-hunt, B8 the teleport point to the cave and
 * O2 its local map.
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
	 * Jobs B14 and B4: 礼包 claims the ready gift (23/16) and shows its text; a second tap says it
	 * is not ready yet. 挂机 (2/36) turns auto mode on, a second tap turns it off.
	 */
	@Test
	public void theGiftAndAutoHuntButtonsAskTheServer() throws Exception {
		user = NewUser.start();
		user.reachMainScene();
		assertTrue("gift ready", user.host.runUntil(() -> Hero.getInstance().paused2, 5000));
		user.host.tap(355, 40); // 礼包
		assertTrue("gift claimed", user.waitFor(TextDialog.class, 15000));
		assertFalse("next gift not ready", Hero.getInstance().paused2);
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
		assertTrue("in the cave", user.host.runUntil(() -> MapView.getInstance().mapInfo.kind == 5, 20000));
		assertEquals("standin_cave", MapView.getInstance().mapInfo.getTitle());
		assertTrue(user.waitFor(MainScene.class, 20000));
		user.host.tap(735, 55); // the minimap
		assertTrue("local map", user.waitFor(WorldMapScreen.class, 15000));
	}
}
