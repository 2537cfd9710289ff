package com.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.MapView;
import com.app.d.battle.Joystick;
import com.app.net.PacketWriter;
import com.app.player.stats.Hero;
import com.app.render.ScreenMetrics;

/** Jobs B1 and B2: the hero walks where the map is tapped, and while the joystick is held. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MapWalkTest {
	@Test
	public void theHeroWalksToTheTappedTileAndWithTheJoystick() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		Hero hero = Hero.getInstance();

		// B1: the tile under (300, 400); the path is found on the client and walked.
		int tileX = (ScreenMetrics.unscaleX(300) + MapView.getInstance().getCameraX()) >> 4;
		int tileY = (ScreenMetrics.unscaleY(400) + MapView.getInstance().getCameraY()) >> 4;
		assertTrue("not there yet", tileX != hero.x >> 4 || tileY != hero.y >> 4);
		user.host.tap(300, 400);
		boolean walked = user.host.runUntil(() -> hero.x >> 4 == tileX && hero.y >> 4 == tileY, 10000);
		assertTrue("walked to " + tileX + "," + tileY + ", at " + (hero.x >> 4) + "," + (hero.y >> 4), walked);
		// The position goes to the server every 3 s (0x5816), which acknowledges it (0x5817).
		long arrived = System.currentTimeMillis();
		assertTrue("position reported", user.host.runUntil(
				() -> PacketWriter.getInstance().lastAckTime > arrived, 8000));

		// B2: the stick pushed right moves the hero right along its row until it is let go.
		int x = hero.x;
		int y = hero.y;
		user.host.hold(100, 398, 175, 398, 1500);
		assertTrue("moved right", hero.x > x + 32);
		assertEquals(y, hero.y);
		assertFalse("stick released", Joystick.getInstance().isDragging());
		int stopped = hero.x;
		user.host.run(500);
		assertEquals("stands still", stopped, hero.x);
		user.server.stop();
	}
}
