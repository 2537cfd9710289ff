package com.app.avatar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.app.main.GameRunner;
import com.app.main.MainActivity;
import com.app.resource.ResourceLoader;
import com.app.session.Downloads;
import com.app.ui.Box;

/**
 * Sprite layouts: _mod (regions of the sheet), _act (frame lists) and _frame (parts) bins of
 * little-endian shorts, the count at s[2]. Local assets carry an int32 big-endian size first; the
 * server's bytes come without it.
 */
@RunWith(GameRunner.class)
public class SpriteDataTest {
	@Test
	public void aLocalSpriteIsReadFromItsThreeAssetBins() {
		// The waiting spinner: one 32x32 region of its sheet, drawn centred on its anchor.
		SpriteData wait = SpriteData.load("/newbin/wait");
		assertArrayEquals(new short[] { 0, 0, 32, 32 }, wait.modules[0]);
		assertEquals(32, ResourceLoader.getInstance().loadImage("/newbin/wait").getWidth());
		assertEquals(1, wait.actions.length);
		assertEquals("-16,-16 32x32", box(wait.getFrame(0, 0)));
		assertArrayEquals(new short[] { 32, 32 }, wait.actionBounds[0]);
		assertNull(SpriteData.load("/newbin/none"));
	}

	@Test
	public void aServerSpriteIsReadWhenItsLastBinArrives() {
		Robolectric.buildActivity(MainActivity.class).create(); // the record store is looked at first
		SpriteData sprite = new SpriteData();
		sprite.loadAsync("12", (byte) 2);
		Downloads.answer("2_12_act.bin", shorts(0, 0, 2, 1, 1, 2, 0, 1));
		Downloads.answer("2_12_frame.bin", shorts(0, 0, 2, 1, 0, -5, -6, 0, 2, 0, 0, 0, 0, -1, 10, -4, 2));
		assertFalse(sprite.isLoaded());
		Downloads.answer("2_12_mod.bin", shorts(0, 0, 2, 0, 0, 10, 12, 10, 0, 6, 4));
		assertTrue(sprite.isLoaded());
		assertArrayEquals(new short[] { 10, 0, 6, 4 }, sprite.modules[1]);
		assertArrayEquals(new short[] { 0, 1 }, sprite.actions[1]);
		assertArrayEquals(new short[] { -1, 10, -4, 2 }, sprite.frames[1][1]);
		// Action 1 shows frame 0, then frame 1 whose second part is module 1 (sign ignored).
		assertEquals("-5,-6 10x12", box(sprite.getFrame(1, 0)));
		assertEquals("0,-4 16x16", box(sprite.getFrame(1, 1)));
		assertEquals("-5,-6 21x18", box(sprite.getFrameSprite(1)));
		assertArrayEquals(new short[] { 16, 16 }, sprite.actionBounds[1]);
	}

	private static String box(Box b) {
		return b.x + "," + b.y + " " + b.width + "x" + b.height;
	}

	private static byte[] shorts(int... values) {
		byte[] bytes = new byte[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			bytes[2 * i] = (byte) values[i];
			bytes[2 * i + 1] = (byte) (values[i] >> 8);
		}
		return bytes;
	}
}
