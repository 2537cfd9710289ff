/*
 * Draws the target cell from owner.targetEquip: the icon and the name coloured by grade, or a lock
 * icon while the cell is empty and targetLocked is true. It reads the owner's fields on every
 * draw, so a change there shows without a rebuild.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.cache.PickCache;

import javax.microedition.lcdui.Graphics;

class TargetSlotPainter implements Overlay {
	final EnhanceScreen owner;
	private final ItemCell cell;

	TargetSlotPainter(final EnhanceScreen owner, ItemCell cell) {
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public boolean drawOverlay(Graphics g, int i) {
		if (this.owner.targetEquip != null) {
			this.owner.targetEquip.drawIcon(g, this.cell.getX(), this.cell.getY());
			g.setColor(0x00ffffff);
			// 装备名称，
			g.setFont(FontCache.getFont(15));
			RichText itemNameText = RichText.create(
					this.owner.targetEquip.item.coloredName(), 200);
			// Only one line of the coloured name is drawn, and grade must be a valid index into
			// ItemStyles.colors.
			itemNameText.drawLines(g, this.cell.getX() + ItemSlot2
					.getWidth4()
					+ 5, this.cell.getY() + 10, 0, 1,
					ScreenMetrics.fontHeight,
					ItemStyles.colors[this.owner.targetEquip.item.grade]);
			g.setColor(0x00ffffff);
			g.setFont(ScreenMetrics.font);
			// When the target came from a server reply rather than from the bag (backupPlaced
			// false), a red overlay and the item's draw with 2 are added over the icon.
			if (!this.owner.backupPlaced) {
				UiHelper.drawCachedText(g, this.cell.getX() + 2,
						this.cell.getY() + 2, 34, 34,
						16711680, 65);
				this.owner.targetEquip.draw(g, 2);
			}
		} else if (this.owner.targetLocked) {
			g.drawImage(PickCache.getInstance().getImage("/image/bag_form/suo.png"), this.cell.getX(), this.cell.getY(), 20);
		}
		return false;
	}
}
