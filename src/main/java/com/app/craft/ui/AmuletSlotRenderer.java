/*
 * Paints the blueprint cell of the crafting screen and reads the screen's amuletItem, hasAmulet
 * and equipItem fields on every frame. A placed blueprint is drawn as its icon plus its name in
 * the grade color. With neither a blueprint nor equipment, the cell shows a lock image instead.
 */
package com.app.craft.ui;

import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.cache.PickCache;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class AmuletSlotRenderer implements Overlay{
	final CraftScreen screen;
	private final ItemCell widget;

	AmuletSlotRenderer(final CraftScreen screen, final ItemCell widget) {
		super();
		this.screen = screen;
		this.widget = widget;
	}

	public boolean drawOverlay(Graphics gfx, int n) {
		if (this.screen.amuletItem != null) {
			this.screen.amuletItem.drawIcon(gfx , this.widget.getX() , this.widget.getY());
			// Color -1 keeps only its low 24 bits, so the name is drawn in white; font and color
			// are restored afterwards for later painters.
			gfx.setColor(-1);
			gfx.setFont(FontCache.getFont(16));
			RichText.create(this.screen.amuletItem.item.coloredAlias() , 200).drawLines(gfx , this.widget.getX() + ItemSlot2.getWidth4() + 5 , this.widget.getY() + 10 , 0 , 1 , ScreenMetrics.fontHeight , ItemStyles.colors[this.screen.amuletItem.item.grade]);
			gfx.setColor(0xffffff);
			gfx.setFont(ScreenMetrics.font);
			// hasAmulet is false when amuletItem was not taken from the bag through setAmulet, so
			// the cell gets the red marking drawn over it.
			if (!this.screen.hasAmulet) {
				UiHelper.drawCachedText(gfx , this.widget.getX() + 2 , this.widget.getY() + 2 , 34 , 34 , 0xff0000 , 65);
				this.screen.amuletItem.draw(gfx , 2);
			}
		} else if (this.screen.equipItem == null) {
			// Anchor 20 is TOP|LEFT in MIDP Graphics.
			gfx.drawImage(PickCache.getInstance().getImage("/image/bag_form/suo.png") , this.widget.getX() , this.widget.getY() , 20);
		}
		return false;
	}
}
