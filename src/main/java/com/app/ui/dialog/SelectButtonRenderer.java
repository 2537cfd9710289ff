/*
 * Draws a reward select button: the row-3 dialog image centred on the slot height, the row-2 image
 * 2 pixels in when the button is selected, and the select label; it returns true.
 */
package com.app.ui.dialog;

import com.app.render.ScreenMetrics;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton;

import javax.microedition.lcdui.Graphics;

class SelectButtonRenderer implements Overlay {
	final TaskAcceptDialog owner;
SelectButtonRenderer(TaskAcceptDialog dialog, ImageButton button) {
		this.owner = dialog;
		this.button = button;
	}

	private final ImageButton button;

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		g.drawImage(TaskAcceptDialog.dialogImages[3][0], button.x, button.y + (ItemSlot2.getHeight4() - TaskAcceptDialog.dialogImages[3][0].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		if (button.isSelected()) {
			g.drawImage(TaskAcceptDialog.dialogImages[2][0], button.x + 2, button.y + (ItemSlot2.getHeight4() - TaskAcceptDialog.dialogImages[2][0].getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
		}
		g.setColor(16774052);
		// The label's x uses the row-2 image's width plus 5 even when that image is not drawn, so
		// the label stays in place when selection toggles.
		g.drawString("选择", button.x + TaskAcceptDialog.dialogImages[2][0].getWidth() + 5, button.y + (ItemSlot2.getHeight4() - ScreenMetrics.fontHeight) / 2, Graphics.LEFT | Graphics.TOP);
		return true;
	}
}
