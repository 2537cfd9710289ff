package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the icon of a mode 1 side button, using the second image while the button is selected.
 * Nothing is drawn once the row (identifier / 1000) is distributed.
 */
class ChoiceButtonPainter implements Overlay {
	final LootDialog owner;
	private final ImageButton2 button;
	private final Image[] images;

	ChoiceButtonPainter(LootDialog loot, ImageButton2 b, Image[] images2) {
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
		// The icon sits at the button's left edge and is centered in the button's height. The
		// list's vertical scroll offset is added so the icon moves with its row.
		g.drawImage(
				i,
				button.getLeft(),
				button.getTop() + (button.getHeight2() - i.getHeight()) / 2
						+ owner.itemList.offsetY, Graphics.TOP
						| Graphics.LEFT);
		return true;
	}
}
