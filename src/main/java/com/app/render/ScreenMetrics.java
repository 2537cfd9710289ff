/*
 * Maps a fixed 640x384 design space onto the real canvas. The scales are computed once from
 * MainCanvas's size when the class loads, so MainCanvas must exist before first use.
 */
package com.app.render;

import com.app.ui.Box;
import com.app.main.MainCanvas;

import com.app.ui.ShortBox;

import javax.microedition.lcdui.Font;

public class ScreenMetrics {

	public static final Font font = FontCache.getFont(18);
	public static final int fontHeight = font.getHeight();
	public static final ShortBox gameArea = new ShortBox(78, 0, 483, 384);
	public static final ShortBox innerArea = new ShortBox(78, 21, 483, 363);
	public static final short screenHeight = (short) MainCanvas.getInstance()
			.getHeight();
	public static final short screenWidth = (short) MainCanvas.getInstance()
			.getWidth();
	/**
	 * With a 960-pixel-wide screen, xScale is 1.5.
	 */
	public static final float xScale = ((float) screenWidth) / 640.0F;
	public static final float yScale = ((float) screenHeight) / 384.0F;
	public static boolean enabled = true;
	public static Box viewport = new Box(0, 0, 640, 384);
	public static int offsetX = 0;
	public static int offsetY = 0;

	public static int unscaleX(int x) {
		// Adding 0.5 before truncating rounds to nearest for non-negative values. With xScale 1.5,
		// unscaleX(151) gives 100.67 + 0.5, truncated to 101.
		return (int) ((((float) x) / xScale) + 0.5f);
	}

	public static int unscaleY(int y) {
		return (int) ((((float) y) / yScale) + 0.5f);
	}

	public static int scaleX(int x) {
		// With xScale 1.5, scaleX(100) is 150. Negative values round toward zero instead, e.g.
		// -0.7 becomes 0.
		return (int) ((((float) x) * xScale) + 0.5f);
	}

	public static int scaleY(int y) {
		return (int) ((((float) y) * yScale) + 0.5f);
	}
}
