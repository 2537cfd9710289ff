package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.app.f.map.MapData;
import com.app.main.GameRunner;

/** The collision grid a map builds when it starts, and how walking asks it: by cell or by pixel. */
@RunWith(GameRunner.class)
public class MapCollisionTest {
	@Test
	public void blockedPointsAndObjectTilesBlockTheirCellsOnly() throws Exception {
		TestMap.enter(24, 24,
				"......",
				"..#...",
				"....o.",
				"......");
		MapData map = MapView.getInstance().getMapData();
		StringBuilder grid = new StringBuilder();
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 6; x++) {
				grid.append(map.isBlocked(x, y) ? 'x' : '.');
			}
			grid.append('|');
		}
		assertEquals("......|..x...|....x.|......|", grid.toString());
		assertTrue("outside the map", map.isBlocked(6, 0) && map.isBlocked(0, -1));

		// Pixels: cell (2,1) spans x 32..47, y 16..31.
		assertTrue(map.isPixelBlocked(32, 16) && map.isPixelBlocked(47, 31));
		assertFalse(map.isPixelBlocked(31, 16) || map.isPixelBlocked(48, 31) || map.isPixelBlocked(40, 32));
		// The map's last pixel lies in the free cell (5,3); taken as a cell it is off the map.
		assertFalse(map.isPixelBlocked(95, 63));
		assertTrue(map.isBlocked(95, 63));
	}
}
