/*
 * Draws one material cell from owner.equipSlots: the item icon when the slot holds one, or a lock
 * icon while the slot is empty and materialLocked is true.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.font.UiHelper;
import com.app.cache.PickCache;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class MaterialSlotPainter2 implements Overlay {
	final EnhanceScreen owner;
	private final ItemCell cell;

	MaterialSlotPainter2(final EnhanceScreen owner, ItemCell cell) {
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public boolean drawOverlay(Graphics g, int i) {
		// i is treated as 1-based, so i from 1 to 4 reads equipSlots 0 to 3; 0 or anything above 4
		// throws.
		int idx = i - 1;
		if (this.owner.equipSlots[i - 1] != null) {
			this.owner.equipSlots[idx].drawIcon(g, this.cell.getX(), this.cell.getY());
			// Items present but not flagged as filled get a red overlay and the item's draw with 2
			// on top of the icon.
			if (!this.owner.materialFilled[idx]) {
				UiHelper.drawCachedText(g, this.cell.getX() + 2,
						this.cell.getY() + 2, 34, 34,
						16711680, 65);
				this.owner.equipSlots[idx].draw(g, 2);
			}
		} else if (this.owner.materialLocked) {
			g.drawImage(PickCache.getInstance().getImage("/image/bag_form/suo.png"), this.cell.getX(), this.cell.getY(), 20);
		}
		return false;
	}
}
