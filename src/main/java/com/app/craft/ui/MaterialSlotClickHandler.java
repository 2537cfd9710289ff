/*
 * Opens the panel's material selector when this cell activates, passing the event type on as the
 * selector's slot index; returns true only when a selector opens.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MaterialSlotClickHandler implements ArrowListener {
	MaterialSlotClickHandler(final CraftPanel craftPanel, final ItemCell itemSlot) {
		panel = craftPanel;
		slot = itemSlot;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int type) {
		boolean btn = false;
		if (slot.canActivate(arrow)) {
			panel.openSelector(type);
			btn = true;
		}
		return btn;
	}

	final CraftPanel panel;

	private final ItemCell slot;
}
