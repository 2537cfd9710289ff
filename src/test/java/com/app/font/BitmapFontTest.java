package com.app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.graphics.Bitmap;

import com.app.main.GameRunner;
import com.app.resource.ResourceLoader;

/** A string drawn with a font sheet takes each character's cell from the sheet's layout. */
@RunWith(GameRunner.class)
public class BitmapFontTest {
	@Test
	public void eachCharacterIsTakenFromItsCellOfTheSheet() {
		// Type 1, /image/words/words: 12x11 cells, rows 12 px apart (1 px gap), three rows:
		// "职业性别形象阵营等级名字未", ":男女加圣骑士法师战士牧师", "入".
		Bitmap sheet = ResourceLoader.getInstance().loadImage("/image/words/words").getBitmap();
		Image out = Image.createImage(96, 11);
		BitmapFont.getFont(1).drawText(out.getGraphics(), "男职X入", 0, 0);
		BitmapFont.getFont(1).drawText(out.getGraphics(), "法师", 60, 0); // found whole in one row
		int[][] cells = { { 1, 1 }, { 0, 0 }, null, { 2, 0 }, null, { 1, 7 }, { 1, 8 }, null };
		Bitmap drawn = out.getBitmap();
		int inked = 0;
		for (int i = 0; i < cells.length; i++) {
			for (int y = 0; y < 11; y++) {
				for (int x = 0; x < 12; x++) {
					int expected = cells[i] == null ? 0 : sheet.getPixel(cells[i][1] * 12 + x, cells[i][0] * 12 + y);
					assertEquals("character " + i + " at " + x + "," + y, expected, drawn.getPixel(i * 12 + x, y));
					inked += expected != 0 ? 1 : 0;
				}
			}
		}
		assertTrue("glyphs drawn", inked > 50);
	}
}
