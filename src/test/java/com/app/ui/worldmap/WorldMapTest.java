package com.app.ui.worldmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.MainScene;
import com.app.camp.ui.MapView;
import com.app.camp.ui.PopupMenu;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;
import com.app.ui.dialog.TextDialog;

/**
 * Job O1: the HUD's minimap opens the world map on the hero's area; the area offers 传送 and 介绍,
 * 查看 shows the region overview, 关 closes the map; 传送 on the cave (88/24), then 确定, takes
 * the hero there.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class WorldMapTest {
	@Test
	public void theMinimapOpensTheWorldMapOnTheHerosArea() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.host.tap(735, 55); // the minimap
		assertTrue(user.waitFor(WorldMapScreen2.class, 15000));
		WorldMapScreen2 map = (WorldMapScreen2) user.host.call(() -> ScreenManager.getInstance().top());
		assertEquals("the hero's area", MapView.getInstance().mapInfo.reward, map.selectedCity.areaCode);
		short region = map.selectedCity.mapType;

		user.host.tap(312, 185); // the area's sign
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(50, 50);
		assertTrue(user.waitFor(WorldMapScreen2.class, 15000));
		user.host.tap(693, 457); // 查看
		assertEquals("region overview", 0, map.selectedCity.subtype);
		assertEquals("its region", region, map.selectedCity.mapId);
		user.host.tap(775, 55); // 关
		assertTrue(user.waitFor(MainScene.class, 15000));

		user.host.tap(735, 55);
		assertTrue(user.waitFor(WorldMapScreen2.class, 15000));
		user.host.tap(437, 183); // the cave's sign
		assertTrue(user.waitFor(PopupMenu.class, 15000));
		user.host.tap(400, 220); // 传送
		assertTrue("是否前往", user.waitFor(TextDialog.class, 15000));
		user.host.tap(398, 285); // 确定
		assertTrue("in the cave", user.host.runUntil(() -> MapView.getInstance().mapInfo != null && MapView.getInstance().mapInfo.kind == 5, 20000));
		user.server.stop();
	}
}
