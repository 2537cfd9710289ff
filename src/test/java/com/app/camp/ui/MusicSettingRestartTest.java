/*
 * Saves the music switch through the settings form and checks it after a restart. The methods run
 * in name order, and the second one depends on the first. The first turns the music off by taps,
 * then copies the app's files folder to a folder under target. The second runs in a new process,
 * copies that folder back into the new application's files folder, starts the game host, and
 * checks that the music is still off.
 */
package com.app.camp.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.app.font.MusicPlayer;
import com.app.main.GameHost;
import com.app.main.MainActivity;
import com.app.main.NewUser;
import com.app.main.RestartRunner;

/**
 * Job P3: the music switch of the settings form is saved in the record store and read back when
 * the app starts again. Each method runs as a new process; the app's files are carried over.
 */
@RunWith(RestartRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicSettingRestartTest {
	/**
	 * The only state the two methods share; it outlives each process.
	 */
	private static final Path SAVED = new File("target", "restart-files").toPath();

	@Test
	public void a_theMusicIsTurnedOffInTheSettings() throws Exception {
		// Files.copy fails on a target that already exists, so an old copy must go first.
		delete(SAVED);
		NewUser user = NewUser.start();
		user.reachMainScene();
		user.openSystemMenu();
		user.host.tap(400, 184); // 系统设置
		assertTrue(user.waitFor(SettingsForm.class, 15000));
		// Checks that the music starts enabled, so the tap turns it off rather than on.
		assertTrue(MusicPlayer.getInstance().isEnabled());
		user.host.tap(400, 455); // 是否开启背景音乐
		assertFalse(MusicPlayer.getInstance().isEnabled());
		copy(user.host.activity.getFilesDir().toPath(), SAVED);
		user.server.stop();
	}

	@Test
	public void b_afterARestartTheMusicStaysOff() throws Exception {
		// A null instance shows that the first method's static state did not carry over.
		assertNull("a new process", MainActivity.getInstance());
		assertTrue("saved files", Files.isDirectory(SAVED));
		copy(SAVED, RuntimeEnvironment.getApplication().getFilesDir().toPath());
		GameHost.start();
		assertFalse(MusicPlayer.getInstance().isEnabled());
	}

	private static void copy(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk lists a folder before its contents, so each folder exists before a file
			// is copied into it.
			for (Path f : (Iterable<Path>) files::iterator) {
				Path target = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) {
					Files.createDirectories(target);
				} else {
					Files.copy(f, target);
				}
			}
		}
	}

	private static void delete(Path dir) throws IOException {
		if (Files.exists(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order deletes the children before their parent, so each folder is empty
				// when its turn comes.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}
}
