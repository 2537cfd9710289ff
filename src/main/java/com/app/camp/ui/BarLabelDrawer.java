/*
 * Draws a level's recharge threshold in white, centred under its bar button. Below that text it
 * draws a 7-pixel vertical tick at the button's horizontal centre.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton;

import javax.microedition.lcdui.Graphics;

class BarLabelDrawer implements Overlay {
	final VipDialog owner;
	private final ImageButton button;

	BarLabelDrawer(VipDialog owner, ImageButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean drawOverlay(final Graphics g, final int n) {
		// 16777215 is 0xFFFFFF, white; this colour is also used for the tick line.
		g.setColor(16777215);
		String item;
		item = String.valueOf(owner.levelThresholds[n]);
		g.drawString(item,
				button.getLeft() + (button.getWidth2() - ScreenMetrics.font.stringWidth(item))
						/ 2, button.getTop() + button.getHeight2(), Graphics.TOP | Graphics.LEFT);

		// The tick starts one font height below the button bottom, just under the threshold text,
		// and runs 7 pixels further down.
		g.drawLine(button.getLeft() + button.getWidth2() / 2, button.getTop()
				+ button.getHeight2() + ScreenMetrics.fontHeight, button
				.getLeft() + button.getWidth2() / 2, button.getTop()
				+ button.getHeight2() + ScreenMetrics.fontHeight + 7);
		return false;
	}

}
