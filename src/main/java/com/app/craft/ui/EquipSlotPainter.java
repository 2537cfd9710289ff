/*
 * Draws the equipment cell of EnhanceScreen: either the chosen item's icon and name, or a prompt
 * when nothing is chosen. It reads owner.enhanceEquip on every draw, so it needs no rebuild when
 * that changes. Font and white colour are restored afterwards for the painters that follow.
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

class EquipSlotPainter implements Overlay {
	final EnhanceScreen owner;
	private final ItemCell cell;

	EquipSlotPainter(final EnhanceScreen owner, ItemCell cell) {
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public boolean drawOverlay(Graphics g, int i) {
		if (this.owner.enhanceEquip != null) {
			this.owner.enhanceEquip.drawIcon(g, this.cell.getX(), this.cell
					.getY());
			g.setFont(FontCache.getFont(15));
			g.setColor(16777215);
			// Only one line of the name is drawn, coloured by ItemStyles.colors at the item's
			// quality, so quality must be a valid index into that array.
			RichText itemNameText = RichText.create(
					this.owner.enhanceEquip.item.displayName(), 200);
			itemNameText.drawLines(g,
					this.cell.getX() + ItemSlot2.getWidth4() + 5,
					this.cell.getY() + 10, 0, 1, ScreenMetrics.fontHeight,
					ItemStyles.colors[this.owner.enhanceEquip.item.quality]);
			g.setFont(ScreenMetrics.font);
			g.setColor(16777215);
		} else {
			g.setFont(FontCache.getFont(15));
			g.setColor(16777215);
			g.drawString("<--点击放入装备", this.cell.getX()
					+ ItemSlot2.getWidth4() + 5, this.cell.getY() + 10, 20);
			g.setFont(ScreenMetrics.font);
			g.setColor(16777215);
		}
		return false;
	}
}
