/*
 * Opens the equipment picker whenever the crafting screen's equipment cell is activated, and
 * returns true in that case.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class EquipSlotListener implements ArrowListener{
	final CraftScreen screen;
	private final ItemCell widget;

	EquipSlotListener(final CraftScreen screen, final ItemCell widget) {
		super();
		this.screen = screen;
		this.widget = widget;
	}

	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean result = false;
		if (this.widget.canActivate(arrow)) {
			this.screen.openEquipSelect();
			result = true;
		}
		return result;
	}
}
