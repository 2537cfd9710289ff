/*
 * Paints the icon of a mode 0 side button, using the second image while the button is selected.
 * Nothing is drawn once the row (identifier / 1000) is distributed.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ItemButtonPainter implements Overlay {
	final LootDialog owner;
	private final ImageButton2 button;
	private final Image[] images;

	ItemButtonPainter(LootDialog loot, ImageButton2 b, Image[] images2) {
		owner = loot;
		this.button = b;
		this.images = images2;
	}

	public boolean drawOverlay(Graphics g, int identifier) {
		if (owner.distributed[identifier / 1000])
			return true;
		Image i;
		if (button.isSelected()) {
			i = images[1];
		} else {
			i = images[0];
		}
		// The icon is left-aligned, centered in the button's height and shifted by the list's
		// vertical scroll offset so it follows its row.
		g.drawImage(
				i,
				button.getLeft(),
				button.getTop() + (button.getHeight2() - i.getHeight()) / 2
						+ owner.itemList.offsetY, Graphics.TOP
						| Graphics.LEFT);
		return true;
	}
}
