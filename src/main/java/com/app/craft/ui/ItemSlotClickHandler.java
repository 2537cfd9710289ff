/*
 * Click handler for the equipment cell of CraftPanel2: when the cell accepts the arrow, it opens
 * the equipment selector and reports the arrow as handled; otherwise it returns false.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ItemSlotClickHandler implements ArrowListener {
	final CraftPanel2 panel;
	private final ItemCell slot;

	ItemSlotClickHandler(CraftPanel2 panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean handled;
		if(this.slot.canActivate(arrow)) {
			this.panel.openEquipSelector();
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}
}
