/*
 * Guards the target cell: on activation it asks for equipment first and then for a target item,
 * and opens the material picker with the event's context as slot index only when both are set.
 * Every activation counts as handled, including the ones that only show a message.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class FirstMaterialClickHandler implements ArrowListener {
	final EnhanceScreen owner;
	private final ItemCell cell;

	FirstMaterialClickHandler(final EnhanceScreen owner, ItemCell cell) {
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public boolean onArrowEvent(Arrow keyCode, int context) {
		boolean handled = false;
		if (this.cell.canActivate(keyCode)) {
			if (this.owner.enhanceEquip == null) {
				UiHelper.openFormDialog("请先放入装备");
			} else if (this.owner.targetEquip == null) {
				UiHelper.openFormDialog("请先放入正确的装备");
			} else {
				this.owner.openMaterialPicker(context);
			}
			handled = true;
		}
		return handled;
	}
}
