/*
 * Handles taps on the RefineScreen target cell by opening the target selector, and reports whether
 * the tap was taken.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RefreshClickListener implements ArrowListener {
	final RefineScreen parent;
	private final ItemCell slot;

	RefreshClickListener(RefineScreen parent, ItemCell slot) {
		this.parent = parent;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int id) {
		boolean handled = false;
		if (this.slot.canActivate(event)) {
			this.parent.openTargetSelector();
			handled = true;
		}
		return handled;
	}
}
