/*
 * Paints the material cell from panel.materialItem: the icon plus a one-line name colored by the
 * item's grade. When no material is held and no equipment is set either, a lock image fills the
 * cell; with equipment but no material nothing is drawn, leaving the cell open to choose.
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

class MaterialSlotPainter implements Overlay {
	MaterialSlotPainter(final CraftPanel craftPanel, final ItemCell itemSlot) {
		panel = craftPanel;
		slot = itemSlot;
	}

	@Override
	public boolean drawOverlay(final Graphics graphics, final int type) {
		final ItemSlot itemSlot = panel.materialItem;

		if (itemSlot != null) {
			itemSlot.drawIcon(graphics, slot.getX(), slot.getY());
			graphics.setFont(FontCache.getFont(15));

			RichText.create(itemSlot.item.coloredName(), 200).drawLines(graphics,
					slot.getX() + ItemSlot2.getWidth4() + 5, slot.getY() + 10,
					0, 1, ScreenMetrics.fontHeight,
					ItemStyles.colors[itemSlot.item.grade]);
			graphics.setFont(ScreenMetrics.font);
			// After craft has returned the material to ItemList, linked is false while
			// materialItem is still set. This branch then marks the cell in red until the result
			// event resets or clears the material.
			if (!panel.linked) {
				UiHelper.drawCachedText(graphics, slot.getX() + 2, slot
						.getY()
						+ 2, 34, 34, 0xff0000, 65);

				panel.materialItem.draw(graphics, 2);
			}
		} else if (panel.equipItem == null){
			graphics.drawImage(PickCache.getInstance().getImage(
				"/image/bag_form/suo.png"), slot.getX(), slot.getY(),
				Graphics.LEFT | Graphics.TOP);
		}
		return false;
	}

	final CraftPanel panel;

	private final ItemCell slot;
}
