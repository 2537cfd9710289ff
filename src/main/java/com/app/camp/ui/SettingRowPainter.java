/*
 * Paints one cell of a settings row, choosing what to draw from the column encoded in the variant
 * value. Column 0 draws the row label. Columns 1 and 3 draw images[6][0] and add images[6][1] on
 * top while the cell is selected. Column 2 draws the selected option's text, and column 4 draws
 * nothing. Every position adds the parent container's offsets, so the cells follow its scrolling.
 */
package com.app.camp.ui;

import com.app.settings.GameConfig;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SettingRowPainter implements Overlay {
	final SettingsForm owner;
	private final ImageButton2 item;

	SettingRowPainter(SettingsForm owner, ImageButton2 item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public boolean drawOverlay(Graphics gfx, int variant) {
		// Decoded the same way as in RowValueHandler: (variant % 1000) / 5 is the row, and variant
		// % 1000 % 5 is the column.
		int cat = (variant % 1000) / 5;
		// The cast needs the item's parent to be a ScrollableItemContainer, which is how
		// SettingsForm builds every grid.
		ScrollableItemContainer panel = (ScrollableItemContainer) this.item.getParent();
		int baseX = this.item.getLeft() + panel.offsetX;
		// -1 is 0xFFFFFFFF, so labels and option text draw in white.
		gfx.setColor(-1);
		if (variant % 1000 % 5 == 0) {
			gfx.drawString(this.owner.labels[cat], baseX + 10, this.item.getTop() + panel.offsetY + 5, 20);
		} else if (variant % 1000 % 5 == 1) {
			Image leftArrow = this.owner.images[6][0];
			// The final argument is 1 here and 2 in column 3, so the same arrow image is drawn in
			// a different mode on each side.
			UiHelper.drawImageRegion(gfx, leftArrow,
					this.item.getLeft() + panel.getOffsetX() + 10, this.item.getTop() + panel.getOffsetY() + (this.item.getHeight2() - ScreenMetrics.fontHeight) / 2, 20, 1);
			if (this.item.isSelected()) {
				leftArrow = this.owner.images[6][1];
				UiHelper.drawImageRegion(gfx, leftArrow,
						this.item.getLeft() + panel.getOffsetX() + 10, this.item.getTop() + panel.getOffsetY() + (this.item.getHeight2() - ScreenMetrics.fontHeight) / 2, 20, 1);
			}
		} else if (variant % 1000 % 5 == 2) {
			byte catType = this.owner.categories[cat];
			byte sel = this.owner.selections[cat];
			// The text comes from settingLabels[category][selection]. RowValueHandler's wrapping
			// keeps the selection inside that list.
			gfx.drawString(GameConfig.settingLabels[catType][sel], baseX + 40, this.item.getTop() + panel.offsetY + 5, 20);
		} else if (variant % 1000 % 5 == 3) {
			Image rightArrow = this.owner.images[6][0];
			// This column's x is taken from baseX, which already includes the container's offsetX.
			UiHelper.drawImageRegion(gfx, rightArrow,
					baseX + 10, this.item.getTop() + panel.getOffsetY() + (this.item.getHeight2() - ScreenMetrics.fontHeight) / 2, 20, 2);
			if (this.item.isSelected()) {
				rightArrow = this.owner.images[6][1];
				UiHelper.drawImageRegion(gfx, rightArrow,
						baseX + 10, this.item.getTop() + panel.getOffsetY() + (this.item.getHeight2() - ScreenMetrics.fontHeight) / 2, 20, 2);
			}
		} else if (variant % 1000 % 5 == 4) {
			// 第五列不绘制内容
		}
		return true;
	}
}
