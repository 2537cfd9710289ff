/*
 * Paints one material cell of the crafting screen from the screen's materials and materialFilled
 * arrays.
 */
package com.app.craft.ui;

import com.app.font.UiHelper;
import com.app.f.item.ItemCell;
import com.app.cache.PickCache;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class MaterialSlotRenderer implements Overlay{
	final CraftScreen screen;
	private final ItemCell widget;

	MaterialSlotRenderer(final CraftScreen screen, final ItemCell widget) {
		super();
		this.screen = screen;
		this.widget = widget;
	}

	public boolean drawOverlay(Graphics graphics, int itemIndex) {
		// Cell ids 1 to 4 map to materials[0] to [3], so an id of 0 must never reach this
		// renderer.
		final int matIndex = itemIndex - 1;
		if (this.screen.materials[matIndex] != null) {
			this.screen.materials[matIndex].drawIcon(graphics , this.widget.getX() , this.widget.getY());
			// A placeholder from server info that the player has not supplied gets the red marking
			// drawn over its icon.
			if (!this.screen.materialFilled[matIndex]) {
				UiHelper.drawCachedText(graphics , this.widget.getX() + 2 , this.widget.getY() + 2 , 34 , 34 , 0xff0000 , 65);
				this.screen.materials[matIndex].draw(graphics , 2);
			}
		} else if (this.screen.emptyMaterialDraw) {
			graphics.drawImage(PickCache.getInstance().getImage("/image/bag_form/suo.png") , this.widget.getX() , this.widget.getY() , 20);
		}
		return false;
	}
}
