/*
 * Paints the target cell of CraftPage: with targetItem set, it draws the icon and the
 * grade-coloured name beside it, and otherwise a prompt to place a blueprint. Font size 15 is used
 * for the label, and ScreenMetrics.font is restored afterwards.
 */
package com.app.craft.ui;

import com.app.font.RichText;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class PaperSlotDrawer implements Overlay {
	final CraftPage panel;
	private final ItemCell slot;

	PaperSlotDrawer(CraftPage panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		if(this.panel.targetItem != null) {
			this.panel.targetItem.drawIcon(g, this.slot.getX(), this.slot.getY());
			g.setFont(FontCache.getFont(15));
			// The label starts 5 pixels right of the cell width and 10 below its top, the same
			// position the prompt uses.
			RichText.create(this.panel.targetItem.item.coloredName(), 200).drawLines(g, this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 0, 1, ScreenMetrics.fontHeight, ItemStyles.colors[this.panel.targetItem.item.grade]);
			g.setFont(ScreenMetrics.font);
		} else {
			g.setFont(FontCache.getFont(15));
			g.setColor(16777215);
			g.drawString("<--点击放入图纸", this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 20);
			g.setFont(ScreenMetrics.font);
		}

		return false;
	}
}
