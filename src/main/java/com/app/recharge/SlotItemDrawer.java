/*
 * Draws one reward item of RechargePage, found from the cell's packed id and shifted by the list's
 * scroll offsets.
 */
package com.app.recharge;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class SlotItemDrawer implements Overlay {
	final RechargePage page;
	private final ItemCell slot;

	SlotItemDrawer(RechargePage page, ItemCell slot) {
		this.page = page;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics canvas, int j) {
		// Unpacks the id; e.g. 205 gives row 2, item 5. A null entry draws nothing.
		ItemSlot rewardItem = this.page.data.items[j / 100][j % 100];
		if (rewardItem != null) {
			rewardItem.drawIcon(canvas, this.slot.getX() + this.page.itemList.getOffsetX(),this.slot.getY() + this.page.itemList.getOffsetY());
		}
		return false;
	}
}
