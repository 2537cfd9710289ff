/*
 * Opens the equipment picker of its EnhanceScreen when the guarded equipment cell accepts the
 * arrow event, and reports the event as handled only in that case.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class EquipSlotClickHandler2 implements ArrowListener {
	final EnhanceScreen owner;
	private final ItemCell cell;

	EquipSlotClickHandler2(final EnhanceScreen owner, ItemCell cell) {
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public boolean onArrowEvent(Arrow keyCode, int context) {
		boolean handled = false;
		if (this.cell.canActivate(keyCode)) {
			this.owner.openEquipPicker();
			handled = true;
		}
		return handled;
	}
}
