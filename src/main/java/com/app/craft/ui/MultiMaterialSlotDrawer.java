/*
 * Multi-slot drawer for CraftPage that uses the overlay index to pick the entry in placedItems and
 * slotFilled. An empty slot shows the lock image. An occupied slot shows its icon and name, plus a
 * cached-text marker and the item's own overlay while the slot is not marked filled.
 */
package com.app.craft.ui;

import com.app.cache.PickCache;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class MultiMaterialSlotDrawer implements Overlay {
	final CraftPage panel;
	private final ItemCell slot;

	MultiMaterialSlotDrawer(CraftPage panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		if(this.panel.placedItems[index] != null) {
			ItemSlot item = this.panel.placedItems[index];
			item.drawIcon(g, this.slot.getX(), this.slot.getY());
			g.setFont(FontCache.getFont(15));
			// The name colour follows targetItem's grade, so the target must be set whenever any
			// slot is occupied.
			RichText.create(item.item.coloredName(), 200).drawLines(g, this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 0, 1, ScreenMetrics.fontHeight, ItemStyles.colors[this.panel.targetItem.item.grade]);
			g.setFont(ScreenMetrics.font);
			if(!this.panel.slotFilled[index]) {
				UiHelper.drawCachedText(g, this.slot.getX() + 2, this.slot.getY() + 2, 34, 34, 16711680, 65);
				this.panel.placedItems[index].draw(g, 2);
			}
		} else {
			g.drawImage(PickCache.getInstance().getImage("/image/bag_form/suo.png"), this.slot.getX(), this.slot.getY(), 20);
		}

		return false;
	}
}
