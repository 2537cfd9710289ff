/*
 * Paints one row of a double-list dialog as an overlay. It first fills a background whose colour
 * shows selection, then draws the owner's prepared text for entry i. All positions are relative to
 * the parent container's offsets.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class ItemPainter implements Overlay {
	private final ImageButton2 item;
	final DoubleListDialog owner;

	ItemPainter(DoubleListDialog owner, ImageButton2 item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public boolean drawOverlay(Graphics g, int i) {
		// The item must sit in a ScrollableItemContainer, or this cast throws; that container's
		// offsets shift every coordinate below.
		ScrollableItemContainer s = (ScrollableItemContainer) item.getParent();
		// Highlighted background for the selected row, darker one otherwise.
		if (item.isSelected()) {
			// The fill is inset one pixel at the top and bottom of the row.
			UiHelper.fillColorRect(g, s.getOffsetX() + item.getLeft(), s.getOffsetY()
					+ item.getTop() + 1, item.getWidth2(), item.getHeight2() - 2, 0x4C4226);
		} else {
			UiHelper.fillColorRect(g, s.getOffsetX() + item.getLeft(), s.getOffsetY()
					+ item.getTop() + 1, item.getWidth2(), item.getHeight2() - 2, 0x282323);
		}
		// Entries are indexed from firstId, so i equal to firstId picks the first text, and i
		// below firstId gives a negative index.
		RichText richText = owner.iconImages[i - owner.firstId];
		// One line is drawn, vertically centred: a 40-pixel row with a 16-pixel font puts the text
		// 12 pixels down.
		richText.drawLines(
				g,
				s.getOffsetX() + item.getLeft(),
				s.getOffsetY() + item.getTop()
						+ (item.getHeight2() - ScreenMetrics.fontHeight) / 2, 0, 1,
				ScreenMetrics.fontHeight, 0xFFFFFF);
		return true;
	}
}
