/*
 * Draws the chat icon from the image cache over the loot dialog's chat button each time the
 * overlay is painted.
 */
package com.app.camp.ui;

import com.app.cache.PickCache;
import com.app.d.battle.ImageButton;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class ChatButtonPainter implements Overlay {
	final LootDialog owner;
	private final ImageButton button;

	ChatButtonPainter(LootDialog loot, ImageButton b) {
		owner = loot;
		this.button = b;
	}

	public boolean drawOverlay(Graphics g, int index) {
		Image i = PickCache.getInstance().getImage(
				"/image/mainmenu/chatIcon.png");
		// The icon is mirrored horizontally and centered inside the button, e.g. a 50-wide button
		// with a 30-wide icon puts it 10 pixels in from the left.
		g.drawRegion(i, 0, 0, i.getWidth(), i.getHeight(), Sprite.TRANS_MIRROR, button.x
				+ (button.w - i.getWidth()) / 2, button.y
				+ (button.h - i.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		return true;
	}
}
