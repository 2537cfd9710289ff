/*
 * Opens the panel's equipment chooser when this cell activates for the arrow, and returns true
 * only then, marking the event as consumed.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class EquipSlotClickHandler implements ArrowListener {
	EquipSlotClickHandler(final CraftPanel craftPanel, final ItemCell itemSlot) {
		panel = craftPanel;
		slot = itemSlot;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int type) {
		boolean btn = false;
		if (slot.canActivate(arrow)) {
			panel.openEquipChooser();
			btn = true;
		}
		return btn;
	}

	final CraftPanel panel;
	private final ItemCell slot;
}
