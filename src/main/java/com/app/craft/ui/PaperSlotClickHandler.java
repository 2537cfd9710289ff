/*
 * Click handler for the target cell of CraftPage: an accepted arrow opens the blueprint picker and
 * is reported as handled; any other arrow returns false.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PaperSlotClickHandler implements ArrowListener {
	final CraftPage panel;
	private final ItemCell slot;

	PaperSlotClickHandler(CraftPage panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean handled;
		if(this.slot.canActivate(arrow)) {
			this.panel.showBlueprintPicker();
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}
}
