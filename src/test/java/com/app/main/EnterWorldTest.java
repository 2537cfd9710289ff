/*
 * Drives a new account through sign-in and role creation into the world, then checks that the hero
 * has the typed name, stands at the map's origin and comes into view.
 */
package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.MapView;
import com.app.f.map.MapInfo;
import com.app.player.stats.Hero;

/** Job 5: enter the world: the main scene with the hero on the map. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EnterWorldTest {
	@Test
	public void theNewRoleEntersTheMainSceneOnTheMap() throws Exception {
		NewUser user = NewUser.start();
		user.reachRoleCreate();
		user.createRole("阿明", 0, false);
		// enterWorld also passes when the main scene is under the entry dialog, so the welcome may
		// still be open here.
		assertTrue("main scene", user.enterWorld(30000));
		Hero hero = Hero.getInstance();
		assertEquals("阿明", hero.info.name);
		MapInfo map = MapView.getInstance().mapInfo;
		assertEquals(map.originX, hero.x);
		assertEquals(map.originY, hero.y);
		assertTrue("hero in view", user.host.runUntil(hero::isInView, 15000));
	}
}
