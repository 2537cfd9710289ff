/*
 * Checks that the hero, started inside cell (1,2), walks round walls to a tapped cell. When the
 * target is walled in, the hero stops as near to it as it can. Every step of a walk is checked to
 * stand on a free cell.
 */
package com.app.ai.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.avatar.Avatar;
import com.app.camp.ui.MapView;
import com.app.camp.ui.TestMap;
import com.app.main.GameRunner;
import com.app.player.stats.Hero;

/** A walk to a tapped cell (MoverBase.moveTo, which Hero.moveToTile runs) on a map with walls. */
@RunWith(GameRunner.class)
public class PathFindingTest {
	/**
	 * Each string is a row, and character x of row y is cell (x,y), 16 pixels square, matching the
	 * >> 4 below.
	 */
	private static final String[] MAP = {
			"....#.......",
			"....#.......",
			"....#.......",
			"....#..###..",
			".......#.#..",
			".......###..",
			"............" };

	@Test
	public void theHeroWalksAroundAWall() throws Exception {
		// 1 * 16 + 7 puts the hero at pixel (23,39), inside cell (1,2).
		TestMap.enter(1 * 16 + 7, 2 * 16 + 7, MAP);
		int deepest = walk(6, 1);
		assertEquals("arrived", "6,1", cell());
		// Column 4 is walled in rows 0 to 3, so getting from (1,2) to (6,1) means passing row 4 or
		// lower.
		assertTrue("went round the wall's end", deepest >= 4);
	}

	@Test
	public void aWalledInTargetIsApproachedAsNearAsPossible() throws Exception {
		TestMap.enter(1 * 16 + 7, 2 * 16 + 7, MAP);
		walk(8, 4);
		Hero hero = Hero.getInstance();
		// The walls in rows 3 to 5, columns 7 to 9, ring (8,4). The nearest free cells, such as
		// (8,2) or (6,4), are at distance 2.
		assertEquals("stops two cells from (8,4), at " + cell(), 2,
				Math.abs((hero.x >> 4) - 8) + Math.abs((hero.y >> 4) - 4));
	}

	/** Taps the centre of the cell and walks until the route ends; gives the lowest row passed. */
	private static int walk(int x, int y) {
		Hero hero = Hero.getInstance();
		if (hero.heroStats == null) {
			hero.heroStats = Avatar.fromParts((byte) 0, (byte) 1); // the look the role brings
		}
		MoverBase mover = new MoverBase(hero, new GridStepper(hero));
		mover.moveTo((short) (x * 16 + 8), (short) (y * 16 + 8), (byte) 5);
		int deepest = 0;
		// The loop runs until advance returns true, which ends the route. The 1000-step cap keeps
		// a route that never ends from hanging the test.
		for (int step = 0; !mover.navigator.advance(4); step++) {
			assertTrue("walking ends", step < 1000);
			assertFalse("on a free cell: " + cell(),
					MapView.getInstance().getMapData().isBlocked(hero.x >> 4, hero.y >> 4));
			deepest = Math.max(deepest, hero.y >> 4);
		}
		return deepest;
	}

	private static String cell() {
		return (Hero.getInstance().x >> 4) + "," + (Hero.getInstance().y >> 4);
	}
}
