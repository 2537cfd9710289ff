/*
 * Paints the chat icon for the arena scene's chat button, mirrored horizontally and centered
 * inside the button's bounds.
 */
package com.app.battle.result;

import com.app.cache.PickCache;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

class ChatIconPainter implements Overlay {
	final ArenaScene owner;
	private final ImageButton button;

	ChatIconPainter(ArenaScene owner, ImageButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean drawOverlay(Graphics g, int mode) {
		Image chatImg = PickCache.getInstance().getImage("/image/mainmenu/chatIcon.png");
		// Centering uses integer halves: a 30-pixel-wide image in a 50-pixel button is drawn 10
		// pixels in from the button's left edge.
		g.drawRegion(chatImg, 0, 0, chatImg.getWidth(), chatImg.getHeight(), Sprite.TRANS_MIRROR,
				button.x + (button.w - chatImg.getWidth()) / 2, button.y + (button.h - chatImg.getHeight()) / 2,
				Graphics.TOP | Graphics.LEFT);
		return true;
	}
}
