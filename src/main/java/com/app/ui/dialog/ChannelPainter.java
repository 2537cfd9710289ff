/*
 * Draws one channel row of the color picker: a bar in the channel's pure color, the slider as a
 * yellow box with a black outline, and the channel's number near the dialog's right edge.
 * channelIndex selects the row in the owner's parallel arrays.
 */
package com.app.ui.dialog;

import javax.microedition.lcdui.Graphics;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

class ChannelPainter implements Overlay {

	final ColorPickerDialog owner;
	ChannelPainter(ColorPickerDialog owner) {
		this.owner = owner;
	}
	@Override
	public boolean drawOverlay(Graphics g, int channelIndex) {
		g.setColor(owner.channelColors[channelIndex]);
		// Insets the bar 17 pixels at top and bottom, so a 50-pixel row shows a 16-pixel strip.
		final int verticalPadding = 17;
		g.fillRect(owner.channelRects[channelIndex].getX(), owner.channelRects[channelIndex].getY() + verticalPadding,
				owner.channelRects[channelIndex].getWidth(), owner.channelRects[channelIndex].getHeight() - verticalPadding * 2);
		g.setColor(0x00ffff00);
		g.fillRect(owner.sliders[channelIndex].getLeft(), owner.sliders[channelIndex].getTop(),
				owner.sliders[channelIndex].getWidth2(), owner.sliders[channelIndex].getHeight2());
		g.setColor(0);
		g.drawRect(owner.sliders[channelIndex].getLeft(), owner.sliders[channelIndex].getTop(),
				owner.sliders[channelIndex].getWidth2(), owner.sliders[channelIndex].getHeight2());
		final int rightMargin = 5;
		final int valueMargin = 5;
		g.setColor(0x00ffffff);
		// Anchor 24 is TOP|RIGHT, so the number ends 14 pixels inside the dialog's right edge and
		// sits centred vertically in its row.
		g.drawString(String.valueOf(owner.channelValues[channelIndex]),
				owner.bounds.getX() + owner.bounds.getWidth() - 4 - rightMargin - valueMargin,
				owner.channelRects[channelIndex].getY() + (owner.channelRects[channelIndex].getHeight() - ScreenMetrics.fontHeight) / 2, 24);
		return false;
	}
}
