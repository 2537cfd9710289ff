/*
 * Paints the equipment cell of CraftPanel2 each frame: the equipment icon with its coloured name,
 * or a prompt to place equipment when the panel has none. Both branches use font size 15 for the
 * label and restore ScreenMetrics.font afterwards.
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

class ItemSlotDrawer implements Overlay {
	final CraftPanel2 panel;
	private final ItemCell slot;

	ItemSlotDrawer(CraftPanel2 panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		if(this.panel.equipItem != null) {
			this.panel.equipItem.drawIcon(g, this.slot.getX(), this.slot.getY());
			g.setFont(FontCache.getFont(15));
			// The colour comes from ItemStyles.colors indexed by the item's grade, and only the
			// first line of the name text is drawn.
			RichText.create(this.panel.equipItem.item.coloredName(), 200).drawLines(g, this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 0, 1, ScreenMetrics.fontHeight, ItemStyles.colors[this.panel.equipItem.item.grade]);
			g.setFont(ScreenMetrics.font);
		} else {
			g.setFont(FontCache.getFont(15));
			g.setColor(16777215);
			g.drawString("<--点击放入装备", this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 20);
			g.setFont(ScreenMetrics.font);
		}

		return false;
	}
}
