/*
 * Draws one reward row: the item icon in the slot, then the reward's name text to the right of the
 * slot, starting 5 pixels past the slot width. Nothing is drawn for a null entry.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class RewardItemRenderer implements Overlay {
	final TaskAcceptDialog owner;
RewardItemRenderer(TaskAcceptDialog dialog, ItemSlot2 slot) {
		this.owner = dialog;
		this.slot = slot;
	}

	private final ItemSlot2 slot;

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		ItemSlot item = owner.rewardItems[index];
		if (item != null) {
			item.drawIcon(g, slot.getIconX(), slot.getIconY());
			RichText richText = owner.rewardNameTexts[index];
			int x = slot.getLeft() + ItemSlot2.getWidth4() + 5;
			int y = slot.getTop();
			// Only the first name line is drawn, centred on the slot height, so a wrapped name
			// shows just its opening line.
			richText.drawLines(g, x, y + (ItemSlot2.getHeight4() - ScreenMetrics.fontHeight) / 2, 0, 1, ScreenMetrics.fontHeight, 16777215);
		}
		return false;
	}
}
