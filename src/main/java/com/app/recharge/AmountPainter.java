/*
 * Draws the amount selector box: a layered three-color border in the lower half of the widget, the
 * chosen amount centered inside it, and the drop-down arrow image at its right edge.
 */
package com.app.recharge;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

class AmountPainter implements Overlay {
	final RechargeScreen screen;
	private final ImageWidget button;

	AmountPainter(RechargeScreen rechargeScreen, ImageWidget widget) {
		super();
		this.screen = rechargeScreen;
		this.button = widget;
	}

	@Override
	public boolean drawOverlay(Graphics g, int layer) {
		// Rectangles inset by 3, 2 and 1 pixels form the border only in the lower half, leaving
		// the top half for the prompt that RechargeScreen.draw writes there.
		g.setColor(0);
		g.drawRect(button.getLeft() + 3, button.getTop() + button.getHeight2() / 2 + 3, button.getWidth2() - 6, button.getHeight2() / 2 - 6);
		g.setColor(0x50422e);

		g.drawRect(button.getLeft() + 2, button.getTop() + button.getHeight2() / 2 + 2, button.getWidth2() - 4, button.getHeight2() / 2 - 4);
		g.setColor(0x2c2511);

		g.drawRect(button.getLeft() + 1, button.getTop() + button.getHeight2() / 2 + 1,
				button.getWidth2() - 2, button.getHeight2() / 2 - 2);
		g.setColor(0xffffff);

		// selectedAmount indexes the current card's starts; onArrowEvent resets it to 0 whenever
		// the card changes, so it refers to the new card's list.
		String amountText = String.valueOf(screen.cardTypes[screen.selectedCard].starts[screen.selectedAmount]) + "元";

		int w = ScreenMetrics.font.stringWidth(amountText);

		int x0 = button.getLeft();
		// Centered both ways in the lower half; for a 240-wide box and 40-pixel text, x is left +
		// 100.
		g.drawString(amountText, (button.getWidth2() - w) / 2 + x0,
				button.getTop() + button.getHeight2() / 2
						+ (button.getHeight2() / 2 - ScreenMetrics.fontHeight) / 2, (Graphics.TOP | Graphics.LEFT));
		UiHelper.drawImageRegion(g, screen.images[2][0], button.getLeft() + button.getWidth2() - 5,
				button.getTop() + button.getHeight2() / 2 + (button.getHeight2() / 2 - screen.images[2][0].getHeight()) / 2, 24, 3);
		return true;
	}
}
