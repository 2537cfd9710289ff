/*
 * Handles arrow events for the medicine picker. An event inside the wrapped inventory slot opens
 * an item grid panel parented to the owning settings screen. Any other event returns false, so it
 * is left unhandled.
 */
package com.app.pet.breed;

import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.ResultRangeCondition;
import com.app.bag.ui.ItemGridPanel;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MedicineChooser implements ArrowListener {

	final MedicineSettingsScreen owner;

	private final ItemSlot2 inventory;

	MedicineChooser(MedicineSettingsScreen owner, ItemSlot2 inventory) {
		this.owner = owner;
		this.inventory = inventory;
	}

	@Override
	public boolean onArrowEvent(Arrow widget, int slotIndex) {
		boolean handled = true;
		if (inventory.isInside(widget)) {
			ItemGridPanel menu = new ItemGridPanel("\u8bf7\u9009\u62e9\u836f\u5242",
					new ResultRangeCondition(1), false, (byte) 21);
			menu.setParentScreen(owner);
			menu.show();
		} else
			handled = false;
		return handled;
	}
}
