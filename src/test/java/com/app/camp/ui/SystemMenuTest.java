package com.app.camp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.font.MusicPlayer;
import com.app.main.GameRunner;
import com.app.main.NewUser;
import com.app.screen.ScreenManager;
import com.app.storage.RecordStorage;
import com.app.ui.dialog.MainMenu;

/**
 * Jobs P1, P2 and P3: the HUD's 系统 opens the system menu; 帮助 shows the help pages, turned with
 * 下页 and 上页; 系统设置 opens the settings, whose music switch stops and starts the map's music
 * and stores the choice.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SystemMenuTest {
	@Test
	public void theSystemMenuShowsHelpPagesAndSwitchesTheMusic() throws Exception {
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.openSystemMenu();

		user.host.tap(400, 132); // 帮助
		assertTrue(user.waitFor(HelpScreen.class, 15000));
		HelpScreen help = (HelpScreen) user.host.call(() -> ScreenManager.getInstance().top());
		int page = help.pageIndex;
		user.host.tap(600, 25); // 下页
		assertEquals((page + 1) % 7, help.pageIndex);
		user.host.tap(185, 25); // 上页
		assertEquals(page, help.pageIndex);
		user.host.tap(780, 20); // 关: back to the menu
		assertTrue(user.waitFor(MainMenu.class, 15000));

		user.host.tap(400, 185); // 系统设置
		assertTrue(user.waitFor(SettingsForm.class, 15000));
		assertTrue("map music plays", user.host.runUntil(() -> music().isPlaying(), 15000));
		user.host.tap(439, 455); // 是否开启背景音乐
		assertFalse(MusicPlayer.getInstance().isEnabled());
		assertFalse("music stopped", music().isPlaying());
		assertEquals(0, RecordStorage.getInstance().readRecord("GAME_MUSIC_FLAG")[0]);
		user.host.tap(439, 455);
		assertTrue(MusicPlayer.getInstance().isEnabled());
		assertTrue("music again", music().isPlaying());
		assertEquals(1, RecordStorage.getInstance().readRecord("GAME_MUSIC_FLAG")[0]);
		user.server.stop();
	}

	/** The player of the music that MusicPlayer plays. */
	private static MediaPlayer music() {
		try {
			Field player = MusicPlayer.class.getDeclaredField("player");
			player.setAccessible(true);
			return (MediaPlayer) player.get(MusicPlayer.getInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
