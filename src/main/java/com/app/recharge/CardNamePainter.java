/*
 * Draws the card type selector: the same layered border as the amount box in the lower half of the
 * widget, the selected card title centered inside, and the drop-down arrow image at the right.
 */
package com.app.recharge;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

class CardNamePainter implements Overlay {

	final RechargeScreen screen;
	private final ImageWidget button;

	CardNamePainter(RechargeScreen rechargeScreen, ImageWidget widget) {
		super();
		this.screen = rechargeScreen;
		this.button = widget;
	}

	@Override
	public boolean drawOverlay(Graphics g, int layer) {
		// The border covers only the lower half, leaving the top half free for the prompt text
		// drawn by RechargeScreen.draw.
		g.setColor(0);
		g.drawRect(button.getLeft() + 3, button.getTop() + button.getHeight2() / 2 + 3, button.getWidth2() - 6, button.getHeight2() / 2 - 6);

		g.setColor(0x50422e);
		g.drawRect(button.getLeft() + 2,button.getTop() + button.getHeight2() / 2 + 2, button.getWidth2() - 4, button.getHeight2() / 2 - 4);

		g.setColor(0x2c2511);
		g.drawRect(button.getLeft() + 1, button.getTop() + button.getHeight2() / 2 + 1, button.getWidth2() - 2, button.getHeight2() / 2 - 2);

		g.setColor(0xffffff);

		String title = screen.cardTypes[screen.selectedCard].title;
		int w = ScreenMetrics.font.stringWidth(title);

		int x0 = button.getLeft();
		// x adds half the spare width to the left edge, and y adds half of the space that remains
		// after one font line in the lower half.
		g.drawString(title, (button.getWidth2() - w) / 2 + x0,button.getTop() + button.getHeight2() / 2
				+ (button.getHeight2() / 2 - ScreenMetrics.fontHeight) / 2, (Graphics.TOP | Graphics.LEFT));

		UiHelper.drawImageRegion(g, screen.images[2][0], button.getLeft() + button.getWidth2() - 5, button.getTop()
				+ button.getHeight2() / 2 + (button.getHeight2() / 2 - screen.images[2][0].getHeight()) / 2, 24, 3);
		return true;
	}
}
