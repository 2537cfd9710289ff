/*
 * Creates one Font per size on first request and reuses it afterwards, keyed by the size as a
 * string.
 */
package com.app.render;

import java.util.HashMap;

import javax.microedition.lcdui.Font;

public class FontCache {

	private static HashMap cache = new HashMap();

	public static Font getFont(int fontSize) {
		String key = String.valueOf(fontSize);
		Font font = (Font) cache.get(key);
		if (font == null) {
			font = Font.createFont(0, 0, fontSize);
			cache.put(key, font);
		}
		return font;
	}
}
