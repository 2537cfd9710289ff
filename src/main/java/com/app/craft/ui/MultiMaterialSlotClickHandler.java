/*
 * Click handler for one material cell of CraftPage, chosen by the arrow's index: it consumes
 * accepted arrows, and opens the selector for that slot only when placedItems holds an item there.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MultiMaterialSlotClickHandler implements ArrowListener {
	final CraftPage panel;
	private final ItemCell slot;

	MultiMaterialSlotClickHandler(CraftPage panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean handled;
		if(this.slot.canActivate(arrow)) {
			if(this.panel.placedItems[index] != null) {
				this.panel.showMaterialSelector(index);
			}

			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}
}
