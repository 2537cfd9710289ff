/*
 * Paints a battle button from the owner's image table: the column is the index given at
 * construction and the row follows the cell's state, centred in the cell.
 */
package com.app.battle.result;

import com.app.d.battle.ImageWidget;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ButtonPainter
implements Overlay {
    final BattleScreen owner;
	private final ImageWidget cell;
	private final int index;

	ButtonPainter(BattleScreen battle, ImageWidget cell, int index) {
		this.owner = battle;
		this.cell = cell;
		this.index = index;
	}

	@Override
	public boolean drawOverlay(Graphics g, int iconId) {
		// Row 1 is the selected look and row 0 the normal one; a disabled cell then takes row 3.
		Image src = this.cell.isSelected() ? this.owner.images[1][this.index] : this.owner.images[0][this.index];
		if (this.cell.isDisabled()){
			if (this.index != 3 || this.index != 5){
				src = this.owner.images[3][this.index];
			}
		}
		
		// Anchor 20 is TOP|LEFT, so these offsets centre the image, nudged 1 pixel left and 2 up.
		g.drawImage(src, this.cell.getLeft() + (this.cell.getWidth2() - src.getWidth()) / 2 - 1, this.cell.getTop() + (this.cell.getHeight2() - src.getHeight()) / 2 - 2, 20);
		return this.cell.isDisabled();
	}
}
