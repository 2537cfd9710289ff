/*
 * Paints the equipment cell of a CraftPanel, reading panel.equipItem on every call so the picture
 * follows whatever the panel currently holds. With an item it draws the icon in the cell and the
 * item's colored name beside it; without one it draws a white prompt at the same spot.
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

class CostSlotPainter implements Overlay {
	CostSlotPainter(final CraftPanel craftPanel, final ItemCell itemSlot) {
		panel = craftPanel;
		slot = itemSlot;
	}

	@Override
	public boolean drawOverlay(final Graphics graphics, final int type) {

		if (panel.equipItem != null) {
			panel.equipItem.drawIcon(graphics, slot.getX(), slot.getY());
			graphics.setFont(FontCache.getFont(15));

			// The name is laid out 200 pixels wide but only one line is drawn, colored by the
			// item's quality index into ItemStyles.colors.
			RichText.create(panel.equipItem.item.coloredName(), 200).drawLines(
					graphics,slot.getX() + ItemSlot2.getWidth4() + 5,
					slot.getY() + 10, 0,1,ScreenMetrics.fontHeight,
					ItemStyles.colors[panel.equipItem.item.quality]);
			// Restores the shared screen font so later drawing is not left at size 15.
			graphics.setFont(ScreenMetrics.font);

		} else {
			graphics.setFont(FontCache.getFont(15));
			graphics.setColor(0xFFFFFF);
			graphics.drawString("<--点击放入装备", slot.getX()
					+ ItemSlot2.getWidth4() + 5, slot.getY() + 10,
					Graphics.LEFT | Graphics.TOP);
			graphics.setFont(ScreenMetrics.font);
		}
		return false;
	}

	final CraftPanel panel;

	private final ItemCell slot;
}
