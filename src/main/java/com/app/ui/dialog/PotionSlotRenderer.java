/*
 * Draws the icon of potionSlots[0] at the slot's icon position and draws nothing while that entry
 * is null. It reads entry 0 whatever the index argument is.
 */
package com.app.ui.dialog;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class PotionSlotRenderer implements Overlay {
	final AutoPotionDialog owner;
PotionSlotRenderer(AutoPotionDialog dialog, ItemSlot2 slot) {
		this.owner = dialog;
		this.slot = slot;
	}

	private final ItemSlot2 slot;

	@Override
	public boolean drawOverlay(Graphics g, int index) {
		ItemSlot item = owner.potionSlots[0];
		if (item != null) {
			item.drawIcon(g, slot.getIconX(), slot.getIconY());
		}
		return false;
	}
}
