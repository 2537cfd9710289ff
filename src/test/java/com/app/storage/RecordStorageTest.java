package com.app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.app.main.GameRunner;
import com.app.main.MainActivity;

/** Named records in RMS: the INDEX store maps each name to its DATA record. */
@RunWith(GameRunner.class)
public class RecordStorageTest {
	@Test
	public void namedRecordsAreAddedUpdatedAndFoundAgainAfterARestart() throws Exception {
		Robolectric.buildActivity(MainActivity.class).create();
		RecordStorage store = RecordStorage.getInstance();
		assertNull(store.readRecord("U_W_K___1_2_0_csz2h_7"));
		store.addRecord("GAME_MUSIC_FLAG", new byte[] { 1 });
		store.addRecord("1_12.png", new byte[] { 7, 7 });
		store.updateRecord("GAME_MUSIC_FLAG", new byte[] { 0 });
		store.addRecord("1_12.png", new byte[] { 9 }); // an added name keeps its data
		store.updateRecord("5_skill.ani", new byte[] { 3 }); // a new name is added
		store.setVersion((short) 300);

		RecordStorage.version = 1;
		Constructor<RecordStorage> start = RecordStorage.class.getDeclaredConstructor();
		start.setAccessible(true);
		RecordStorage again = start.newInstance(); // as the next start: the index is read back
		assertArrayEquals(new byte[] { 0 }, again.readRecord("GAME_MUSIC_FLAG"));
		assertArrayEquals(new byte[] { 7, 7 }, again.readRecord("1_12.png"));
		assertArrayEquals(new byte[] { 3 }, again.readRecord("5_skill.ani"));
		assertNull(again.readRecord("U_W_K___1_2_0_csz2h_7"));
		assertEquals(300, RecordStorage.version);
		assertEquals("V1.5.300", again.getVersionString());
	}
}
