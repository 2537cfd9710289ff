/*
 * Paints the equipment cell of the crafting screen. With equipment placed, it draws the icon and
 * the name in the item's grade color; otherwise it draws a hint pointing left at the empty cell.
 * Both branches switch to FontCache font 16, then restore the screen font and white for later
 * painters.
 */
package com.app.craft.ui;

import com.app.font.RichText;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class EquipSlotRenderer implements Overlay{
	final CraftScreen screen;
	private final ItemCell widget;

	EquipSlotRenderer(final CraftScreen screen, final ItemCell widget) {
		super();
		this.screen = screen;
		this.widget = widget;
	}

	public boolean drawOverlay(Graphics canvas, int index) {
		if (this.screen.equipItem != null) {
			this.screen.equipItem.drawIcon(canvas , this.widget.getX() , this.widget.getY());
			canvas.setFont(FontCache.getFont(16));
			canvas.setColor(-1);
			// The name is limited to one line of a 200 px wrap and placed 5 px right of the cell
			// icon.
			RichText.create(this.screen.equipItem.item.coloredAlias() , 200).drawLines(canvas , this.widget.getX() + ItemSlot2.getWidth4() + 5 , this.widget.getY() + 10 , 0 , 1 , ScreenMetrics.fontHeight , ItemStyles.colors[this.screen.equipItem.item.grade]);
			canvas.setFont(ScreenMetrics.font);
			canvas.setColor(0xffffff);
		} else {
			canvas.setFont(FontCache.getFont(16));
			canvas.setColor(-1);
			canvas.drawString("<--点击放入装备" , this.widget.getX() + ItemSlot2.getWidth4() + 5 , this.widget.getY() + 10 , 20);
			canvas.setFont(ScreenMetrics.font);
			canvas.setColor(0xffffff);
		}
		return false;
	}
}
