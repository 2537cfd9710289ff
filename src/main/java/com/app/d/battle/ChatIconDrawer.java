/*
 * Draws the chat icon centered on its button, fetching it from the image cache on every paint.
 */
package com.app.d.battle;

import com.app.cache.PickCache;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ChatIconDrawer implements Overlay {
	final MainMenu owner;

	ChatIconDrawer(MainMenu paramMainMenu, ImageButton paramImageButton) {
		this.owner = paramMainMenu;
		this.button = paramImageButton;
	}

	private final ImageButton button;

	@Override
	public boolean drawOverlay(Graphics g, int colorLayer) {
		Image chatIcon = PickCache.getInstance().getImage("/image/mainmenu/chatIcon.png");
		// Transform 2 is the MIDP mirror transform, so the icon is flipped left to right;
		// mirroring keeps the size, so the centering math still holds.
		g.drawRegion(chatIcon, 0, 0, chatIcon.getWidth(), chatIcon.getHeight(), 2,
				button.x + (button.w - chatIcon.getWidth()) / 2,
				button.y + (button.h - chatIcon.getHeight()) / 2, 20);
		return true;
	}
}
