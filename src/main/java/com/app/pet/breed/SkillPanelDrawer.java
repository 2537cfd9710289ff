/*
 * Overlay that draws the icon of the owner's second medicine slot at the viewport's icon position
 * when that slot is filled, and returns false in every case.
 */
package com.app.pet.breed;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class SkillPanelDrawer implements Overlay {

	final MedicineSettingsScreen owner;

	private final ItemSlot2 viewport;

	SkillPanelDrawer(MedicineSettingsScreen owner, ItemSlot2 viewport) {
		this.owner = owner;
		this.viewport = viewport;
	}

	@Override
	public boolean drawOverlay(Graphics g, int itemIndex) {
		ItemSlot selected = owner.medicineSlots[1];
		if (selected != null)
			selected.drawIcon(g, viewport.getIconX(),
					viewport.getIconY());
		return false;
	}
}
