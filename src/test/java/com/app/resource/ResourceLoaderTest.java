/*
 * Loads the client config in an isolated copy of the app's classes and reports the fields it sets.
 * It also checks that image assets load with or without the .png extension, and follows a download
 * from its request through the save queue into the record store and back. The config helper needs
 * no Android host, while the download test builds MainActivity before it touches the loader.
 */
package com.app.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.app.cache.SaveQueue;
import com.app.main.GameRunner;
import com.app.main.MainActivity;
import com.app.session.Downloads;
import com.app.session.SessionManager;
import com.app.storage.RecordStorage;

/** Local assets (the client config, the .pngx container) and downloads kept in the record store. */
@RunWith(GameRunner.class)
public class ResourceLoaderTest {
	@Test
	public void theClientConfigGivesAddressSuffixAndVersion() throws Exception {
		// Each line is trimmed: address and port make the socket prefix, the third line is the
		// download suffix and the fourth is the version code.
		assertEquals("socket://10.0.0.7:7001 cdn 42 null", config(" 10.0.0.7\r\n7001 \r\ncdn\r\n42"));
		// Malformed: the error leaves loadConfig, StartAppThread prints it.
		assertEquals("socket:// null 1 java.lang.StringIndexOutOfBoundsException",
				config("10.0.0.7\r\n7001\r\n42"));
		// v2 fails only the version parse, so address and suffix are already set while the version
		// stays 1; with three lines, the failure comes before either of them is set.
		assertEquals("socket://10.0.0.7:7001 cdn 1 java.lang.NumberFormatException",
				config("10.0.0.7\r\n7001\r\ncdn\r\nv2"));
	}

	@Test
	public void aPngxAssetIsAPngWithoutItsFixedHeadAndTail() {
		// The number font: ten 6 px cells, 11 px high and a 1 px gap.
		Image sheet = ResourceLoader.getInstance().loadImage("/image/words/number.png");
		assertEquals(60, sheet.getWidth());
		assertEquals(12, sheet.getHeight());
		// The name without .png loads the same 60-pixel sheet.
		assertEquals(60, ResourceLoader.getInstance().loadImage("/image/words/number").getWidth());
		// A missing asset gives null rather than an exception.
		assertNull(ResourceLoader.getInstance().loadImage("/image/words/none.png"));
	}

	@Test
	public void aDownloadIsSavedToTheRecordStoreAndReadFromItNextTime() {
		Robolectric.buildActivity(MainActivity.class).create();
		byte[] data = { 5, 4, 3 };
		// The request key is the type byte, an underscore and the name: 5 and skill.ani give
		// 5_skill.ani, which Downloads.answer uses.
		CachedResource skills = (CachedResource) ResourceLoader.getInstance().loadUncached("skill.ani", (byte) 5, null);
		assertSame("one request a name", skills, ResourceLoader.getInstance().loadUncached("skill.ani", (byte) 5, null));
		Downloads.answer("5_skill.ani", data);
		assertTrue(skills.isReady());
		assertSame("waits in the save queue", skills, ResourceLoader.getInstance().loadUncached("skill.ani", (byte) 5, null));
		ResourceLoader.getInstance().loadCached("skill.desc", (byte) 5, null);
		Downloads.answer("5_skill.desc", new byte[] { 1 });
		// Only the loadUncached download was queued for saving; the loadCached one was not.
		assertEquals("a cached-only download is not saved", 1, SaveQueue.getInstance().pending.size());

		SaveQueue.getInstance().flushOne(); // TaskThread, one a pass
		assertTrue(SaveQueue.getInstance().pending.isEmpty());
		assertArrayEquals(data, RecordStorage.getInstance().readRecord("5_skill.ani"));
		// Once the resource is saved, a fresh call builds a new resource that is already filled
		// from the record store, without a download request.
		CachedResource stored = (CachedResource) ResourceLoader.getInstance().loadUncached("skill.ani", (byte) 5, null);
		assertNotSame(skills, stored);
		assertTrue(stored.isReady());
		assertArrayEquals(data, stored.getData());
		assertFalse("no new request", SessionManager.getInstance().getPendingRequests().containsKey("5_skill.ani"));
		assertFalse("loadCached never reads the store",
				ResourceLoader.getInstance().loadCached("skill.ani", (byte) 5, null).isReady());
	}

	/** Runs loadConfig in a fresh copy of the app's classes whose pi.pngx holds the given text. */
	private static String config(String text) throws Exception {
		Path file = Files.createTempFile("pi", ".pngx");
		Files.write(file, text.getBytes(StandardCharsets.US_ASCII));
		URL pi = file.toUri().toURL();
		ClassLoader parent = ResourceLoaderTest.class.getClassLoader();
		// This loader loads com.app classes from target/classes itself rather than asking the
		// parent, so each call gets new statics and a loadConfig that sees the substituted
		// resource; all other classes come from the parent.
		try (URLClassLoader app = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() }, parent) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("com.app.")) {
					return super.loadClass(name, resolve);
				}
				synchronized (getClassLoadingLock(name)) {
					Class<?> c = findLoadedClass(name);
					return c != null ? c : findClass(name);
				}
			}

			@Override
			public URL getResource(String name) {
				// Only the config asset's name is redirected to the temporary file.
				return name.equals("assets/newbin/pi.pngx") ? pi : super.getResource(name);
			}
		}) {
			// Reflection is needed because these classes are distinct from the ones this test
			// links against.
			Class<?> loader = app.loadClass("com.app.resource.ResourceLoader");
			String error = null;
			try {
				loader.getMethod("loadConfig").invoke(loader.getMethod("getInstance").invoke(null));
			} catch (InvocationTargetException e) {
				// The error's class name is kept so the fields can still be read after a failed
				// load.
				error = e.getCause().getClass().getName();
			}
			Class<?> update = app.loadClass("com.app.resource.UpdateController");
			return app.loadClass("com.app.net.SocketManager").getField("socketPrefix").get(null) + " "
					+ update.getField("downloadUrlSuffix").get(update.getMethod("getInstance").invoke(null)) + " "
					+ app.loadClass("com.app.login.LoginManager").getField("versionCode").get(null) + " " + error;
		} finally {
			// The temporary file is deleted even when loading or reading the fields fails.
			Files.delete(file);
		}
	}
}
