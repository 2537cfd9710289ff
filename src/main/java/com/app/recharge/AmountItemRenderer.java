/*
 * Paints one amount tile of the charge screen's scrollable list: the tile image, a centred price
 * label and, when selected, a mark image, all shifted by the list's scroll offset.
 */
package com.app.recharge;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;

import javax.microedition.lcdui.Graphics;

class AmountItemRenderer implements Overlay {
	final ChargeScreen owner;
	private final ImageButton2 itemButton;

	AmountItemRenderer(ChargeScreen owner, ImageButton2 itemButton) {
		this.owner = owner;
		this.itemButton = itemButton;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		// Anchor 20 is TOP|LEFT; adding amountList.offsetY makes the tile follow the list's
		// vertical scroll.
		g.drawImage(this.owner.images[9][0], this.itemButton.getLeft(), this.itemButton.getTop() + this.owner.amountList.offsetY, 20);
		g.setFont(this.owner.font);
		g.setColor(16777215);
		String price = new StringBuilder(String.valueOf(this.owner.selectedPackage.starts[index])).append("元").toString();
		// Centres the label inside the tile: for a 100px-wide tile and a 40px string the x offset
		// is (100 - 40) / 2 = 30.
		g.drawString(price, this.itemButton.getLeft() + (this.itemButton.getWidth2() - this.owner.font.stringWidth(price)) / 2, this.itemButton.getTop() + this.owner.amountList.offsetY
				+ (this.itemButton.getHeight2() - this.owner.font.getHeight()) / 2, 20);
		if (this.itemButton.isSelected()) {
			g.drawImage(this.owner.images[9][1], this.itemButton.getLeft() + 4, this.itemButton.getTop() + this.owner.amountList.offsetY + 4, 20);
		}
		// Puts the shared screen font back so later drawing does not keep the size-20 charge font.
		g.setFont(ScreenMetrics.font);
		return true;
	}
}
