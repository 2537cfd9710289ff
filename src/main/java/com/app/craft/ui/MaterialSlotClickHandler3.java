/*
 * Guards each material cell: on activation it shows one message if either the equipment or the
 * target is missing, and otherwise opens the material picker with the event's context as slot
 * index. Every activation counts as handled.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MaterialSlotClickHandler3 implements ArrowListener {
	final EnhanceScreen owner;
	private final ItemCell cell;

	MaterialSlotClickHandler3(final EnhanceScreen owner, ItemCell cell) {
		this.owner = owner;
		this.cell = cell;
	}

	@Override
	public boolean onArrowEvent(Arrow keyCode, int context) {
		boolean handled = false;
		if (this.cell.canActivate(keyCode)) {
			if (this.owner.enhanceEquip == null || this.owner.targetEquip == null) {
				UiHelper.openFormDialog("请先放入装备");
			} else {
				this.owner.openMaterialPicker(context);
			}
			handled = true;
		}
		return handled;
	}
}
