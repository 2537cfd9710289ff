/*
 * While the player's VIP level is below needLevels[n], draws a red label with that required level.
 * The label is centred just inside the bottom edge of a remote function button; otherwise nothing
 * is drawn.
 */
package com.app.camp.ui;

import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class LockedTextDrawer implements Overlay {
	final VipDialog owner;
	private final ImageWidget button;

	LockedTextDrawer(VipDialog owner, ImageWidget button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean drawOverlay(final Graphics g, final int n) {
		if (owner.vipLevel < owner.needLevels[n]) {
			Font font = FontCache.getFont(14);
			g.setFont(font);
			g.setColor(16711680);
			String label = "需要VIP等级" + owner.needLevels[n];
			int left = button.getLeft();
			g.drawString(label, left + (button.getWidth2() - font.stringWidth(label))
					/ 2, button.getTop() + button.getHeight2() - 2,
					Graphics.TOP | Graphics.LEFT);
			// Restores the shared default font so later drawing does not keep the font from
			// FontCache.getFont(14).
			g.setFont(ScreenMetrics.font);
		}
		return false;
	}

}
