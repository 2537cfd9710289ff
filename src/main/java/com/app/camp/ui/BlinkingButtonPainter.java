/*
 * Draws a button owned by ShopScreen2 as blinking, by switching between two of the owner's shared
 * images on the play timer's tick count. It shows the alternate image steadily while the button is
 * selected.
 */
package com.app.camp.ui;

import com.app.main.task.PlayTimer;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class BlinkingButtonPainter implements Overlay {
	final ShopScreen2 owner;

	private final ImageButton dialog;

	BlinkingButtonPainter(ShopScreen2 owner, ImageButton dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public boolean drawOverlay(Graphics graphics, int iconId) {
		Image image = owner.images[4][0];

		// Ticks 0 to 9 of every 20 pick images[5][0]; for example, tick 47 gives 7.
		if (PlayTimer.getInstance().getTickCount() % 20 < 10 || this.dialog.isSelected()) {
			image = owner.images[5][0];
		}

		graphics.drawImage(image, this.dialog.getLeft(), this.dialog.getTop(), 20);
		return true;
	}
}
