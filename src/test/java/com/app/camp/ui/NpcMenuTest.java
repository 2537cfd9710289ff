package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.f.sprite.Avatar;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.f.geometry.Size;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.GatedActionDialog;

/**
 * Job B5: a tap on the shop NPC walks the hero to it; the talk (7/4) opens its menu, whose rows are
 * the services the map gave it: buy and sell, the points shop and repair.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class NpcMenuTest {
	@Test
	public void aTapOnAnNpcOpensItsServices() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.host.tap(210, 290); // 商店-杂货商
		assertTrue("menu", user.waitFor(GatedActionDialog.class, 15000));
		assertTrue(user.host.call(() -> ScreenManager.getInstance().top() == GameContext.getInstance().menuDialog));
		Avatar npc = MapView.getInstance().getEffects().getAvatars()[0];
		assertEquals("杂货商", npc.title);
		List<Integer> rows = new ArrayList<Integer>();
		for (int i = 0; i < npc.extra.size(); i++) {
			rows.add(((Size) npc.extra.get(i)).height);
		}
		assertEquals("menuNames rows", Arrays.asList(0, 1, 8, 9, 10, 47), rows);
		user.server.stop();
	}
}
