/*
 * Paints the items of itemList as a numbered list inside a filled box with a rounded frame, under
 * an optional centred caption. Each row shows its position and labels[slot - labelBase]. Visible
 * items get a highlight bar and outlined yellow text, others a grey bar and white text, and marked
 * items get an extra bar. Its own drawOverlay always declines.
 */
package com.app.ui.bag;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BagPanel extends ItemGroup implements Overlay {
	public int y;
	public int x;
	public int width;
	public int height;

	public boolean leftAligned;

	public String[] labels;

	public int labelBase;

	public int padding;

	Image frame;

	@Override
	public void paint(Graphics g) {
		if (overlay != null && overlay.drawOverlay(g, slot)) {
			return;
		}
		
		UiHelper.clipToScreen(g);
		g.setColor(0);
		g.fillRect(x, y, width, height);
		g.setColor(65280);
		// The caption pushes rows down by fontHeight + 3 × padding, and each row steps fontHeight
		// + 2 × padding; with fontHeight 12 and padding 2, offY is 18 and row 1's bar starts at y
		// + 36.
		int offY = 0;
		if (caption != null) {
			g.drawString(caption, x + width / 2
					- ScreenMetrics.font.stringWidth(caption)
					/ 2, y + padding, 20);
			offY += ScreenMetrics.fontHeight + padding * 2 + padding;
		}

		for (int i = 0; i < itemList.size(); i++) {
			BagItem item = (BagItem) itemList.get(i);
			if (item.isVisible()) {
				g.setColor(0x594c11);
			} else {
				g.setColor(0x313131);
			}
			g.fillRect(x + 1, y + offY + (ScreenMetrics.fontHeight +
					padding * 2) * i
					+ padding, width - 2, ScreenMetrics.fontHeight);
			// Each item's slot must lie from labelBase to labelBase + labels.length - 1.
			String title = new StringBuilder(String.valueOf(i + 1)).append(" ")
					.append(labels[item.getSlot() - this.labelBase]).toString();
			int xOf = 0;
			if (leftAligned) {
				xOf = x + padding + 5;
			} else {
				xOf = x + width / 2
						- ScreenMetrics.font.stringWidth(title)
						/ 2;
			}
			if (item.isVisible()) {
				int tempY = y + offY + (ScreenMetrics.fontHeight +
						padding * 2) * i;
				UiHelper.drawOutlinedText(g, title, true, xOf, padding + tempY, 0xffff00, 0);
			} else {
				g.setColor(0xffffff);
				g.drawString(title, xOf, y + offY + (ScreenMetrics.fontHeight +
						padding * 2) * i
						+ padding, 20);
			}
			if (item.isMarked()) {
				UiHelper.drawBarWithColor(g, x + 1, y + offY + (ScreenMetrics.fontHeight +
						padding * 2) * i
						+ padding, width - 2, ScreenMetrics.fontHeight, 200);
			}
		}
		// The frame is drawn last, 2 px outside the box on every side.
		UiHelper.drawRoundFrame(g, x - 2, y - 2, width + 4, height + 4, frame);
	}

	@Override
	public boolean drawOverlay(Graphics g, int slot) {
		return false;
	}
}
