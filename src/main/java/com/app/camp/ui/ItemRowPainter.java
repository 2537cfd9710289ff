/*
 * Paints one loot row: a dark backing strip, the item's icon, and its name in the color for the
 * item's grade. Everything is shifted by the list's scroll offsets. Distributed rows and null
 * slots draw nothing.
 */
package com.app.camp.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ItemRowPainter implements Overlay {
	final LootDialog owner;

	ItemRowPainter(LootDialog loot, ItemCell slot) {
		owner = loot;
		this.row = slot;
	}

	public boolean drawOverlay(Graphics g, int index) {
		if (owner.distributed[index]) {
			return false;
		}
		ItemSlot slot = owner.items[index];
		if (slot == null) {
			return false;
		}
		g.setColor(40, 35, 35);
		// The strip starts just right of the icon slot and spans 176 pixels, the same width as the
		// row's name button. It is 2 pixels shorter than the row.
		g.fillRect(row.getLeft() + ItemSlot2.getWidth4() + owner.itemList.offsetX, row.getTop()
				+ owner.itemList.offsetY, 176, row.getHeight2() - 2);
		slot.drawIcon(g, row.getX() + owner.itemList.offsetX, row.getY()
				+ owner.itemList.offsetY);
		g.setColor(ItemStyles.colors[slot.item.grade]);
		// The name is centered vertically in the row, e.g. a 40-pixel row with a 20-pixel font
		// puts it 10 pixels below the row top.
		g.drawString(slot.item.displayName(), row.getLeft() + row.getWidth2()
				+ 3 + owner.itemList.offsetX,
				row.getTop() + owner.itemList.offsetY
						+ (ItemSlot2.getHeight4() - ScreenMetrics.fontHeight)
						/ 2, Graphics.TOP | Graphics.LEFT);
		return false;
	}

	private final ItemCell row;
}
