package com.app.camp.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.bag.ui.ItemGridPanel;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;

/**
 * Job C1: the HUD's 人物 opens the character screen, where the new player's guide points at an
 * equipment slot; the slot opens 请选择装备, 关 closes it, and 关 again returns to the map.
 * (The bag, the talents and the quest tracker show what the server pushes at entry, which the
 * stand-in does not send.)
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class HudScreensTest {
	@Test
	public void theHudOpensTheCharacterScreen() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.host.tap(30, 30); // the portrait: the menu column slides in
		user.host.run(500);
		user.host.tap(25, 105); // 人物
		assertTrue("character screen under the guide", user.host.runUntil(() -> ScreenManager.getInstance().top() instanceof GuideController
				&& ScreenManager.getInstance().below() instanceof PropertyScreen2, 15000));
		user.host.tap(430, 85); // the slot the guide points at
		user.host.tap(206, 151); // the guide's next step: a cell of the list it opens
		assertTrue(user.waitFor(ItemGridPanel.class, 15000));
		user.host.tap(637, 60); // 关
		assertTrue(user.waitFor(PropertyScreen2.class, 15000));
		user.host.tap(775, 25); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));
		user.server.stop();
	}
}
