/*
 * Paints the material cell: a lock image while no material is set, and otherwise the material icon
 * and name. When the material is set but not yet placed, it also draws a cached-text marker and
 * the item's own overlay on top. The label font is restored to ScreenMetrics.font afterwards.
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

class MaterialSlotDrawer2 implements Overlay {
	final CraftPanel2 panel;
	private final ItemCell slot;

	MaterialSlotDrawer2(CraftPanel2 panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		if(this.panel.materialItem != null) {
			ItemSlot item = this.panel.materialItem;
			item.drawIcon(g, this.slot.getX(), this.slot.getY());
			g.setFont(FontCache.getFont(15));
			// The name colour is taken from equipItem's grade rather than the material's, so
			// equipItem must be set whenever materialItem is.
			RichText.create(item.item.coloredName(), 200).drawLines(g, this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 0, 1, ScreenMetrics.fontHeight, ItemStyles.colors[this.panel.equipItem.item.grade]);
			g.setFont(ScreenMetrics.font);
			if(!this.panel.materialsPlaced) {
				UiHelper.drawCachedText(g, this.slot.getX() + 2, this.slot.getY() + 2, 34, 34, 16711680, 65);
				this.panel.materialItem.draw(g, 2);
			}
		} else {
			g.drawImage(PickCache.getInstance().getImage("/image/bag_form/suo.png"), this.slot.getX(), this.slot.getY(), 20);
		}

		return false;
	}
}
