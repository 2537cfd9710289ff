/*
 * Draws RefineScreen material slot id: the placed item's icon, with an extra overlay while its
 * slot is not yet filled, or a lock image when the slot is empty and no target gem is set.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.font.UiHelper;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class MaterialSlotDrawer implements Overlay {
	final RefineScreen parent;
	private final ItemCell slot;

	MaterialSlotDrawer(RefineScreen parent, ItemCell slot) {
		this.parent = parent;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics canvas, int id) {
		ItemSlot itemSlot = this.parent.materialSlots[id];
		if (itemSlot != null) {
			itemSlot.drawIcon(canvas, this.slot.getX(), this.slot.getY());
			// An item shown but not taken from inventory gets a 34x34 box 2px inside the cell and
			// a second draw with mode 2.
			if (!this.parent.slotFilled[id]) {
				UiHelper.drawCachedText(canvas, this.slot.getX() + 2, this.slot.getY() + 2, 34, 34, 16711680,
						65);
				this.parent.materialSlots[id].draw(canvas, 2);
			}
		} else if (this.parent.targetGem == null) {
			canvas.drawImage(PickCache.getInstance().getImage("/image/bag_form/suo.png"),
					this.slot.getX(), this.slot.getY(), 20);
		}
		return false;
	}
}
