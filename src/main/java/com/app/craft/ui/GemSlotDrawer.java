/*
 * Draws the gem slot of RefineScreen: the chosen gem's icon with its coloured name beside it, or a
 * prompt to put in a gem while targetGem is null.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.font.RichText;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class GemSlotDrawer implements Overlay {
	final RefineScreen parent;
	private final ItemCell slot;

	GemSlotDrawer(RefineScreen parent, ItemCell slot) {
		this.parent = parent;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics canvas, int id) {
		if (this.parent.targetGem != null) {
			this.parent.targetGem.drawIcon(canvas, this.slot.getX(), this.slot.getY());
			// Both branches draw at size 15 in colour -1, then set the screen font and 16777215
			// back so later drawing is not affected.
			canvas.setFont(FontCache.getFont(15));
			canvas.setColor(-1);
			// Draws one line up to 200px wide, coloured by the gem's grade index into
			// ItemStyles.colors.
			RichText.create(this.parent.targetGem.item.coloredName(), 200)
					.drawLines(canvas, this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 0, 1,
							ScreenMetrics.fontHeight, ItemStyles.colors[this.parent.targetGem.item.grade]);
			canvas.setFont(ScreenMetrics.font);
			canvas.setColor(16777215);
		} else {
			canvas.setFont(FontCache.getFont(15));
			canvas.setColor(-1);
			canvas.drawString("<--点击放入宝石", this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 20);
			canvas.setFont(ScreenMetrics.font);
			canvas.setColor(16777215);
		}
		return false;
	}
}
