/*
 * Draws one recharge row label: the row background, then the amount for row id from data.values in
 * outlined text, shifted by the list's vertical scroll offset.
 */
package com.app.recharge;

import com.app.d.battle.ImageButton2;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ChargeLabelDrawer implements Overlay {
	final RechargePage page;
	private final ImageButton2 chargeItem;

	ChargeLabelDrawer(RechargePage page, ImageButton2 chargeItem) {
		this.page = page;
		this.chargeItem = chargeItem;
	}

	@Override
	public boolean drawOverlay(Graphics canvas, int id) {
		canvas.drawImage(this.page.images[2][1], this.chargeItem.getLeft(),this.chargeItem.getTop() + this.page.itemList.getOffsetY(), 20);
		// The amount data.values[id] sits between two fixed text pieces.
		String labelText = "\u7d2f\u8ba1\u5145\u503c" + this.page.data.values[id] + "\u5143";
		int textX = this.chargeItem.getLeft() + 10;
		int textY = this.chargeItem.getTop() + this.page.itemList.getOffsetY();
		int textHeight = this.chargeItem.getHeight2();
		int fontHeight = ScreenMetrics.fontHeight;
		// Centres the text in the row; e.g. a 60px row and a 20px font put it 20px below the row
		// top.
		UiHelper.drawOutlinedText(canvas, labelText, false, textX, (textHeight-fontHeight)/2+textY, 16776960, 0);
		return true;
	}
}
