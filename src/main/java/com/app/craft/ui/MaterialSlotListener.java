/*
 * Handles activation of a material cell on the crafting screen. It opens the picker for that index
 * only once both equipment and a blueprint are present, and otherwise prompts for them; any
 * activation returns true.
 */
package com.app.craft.ui;

import com.app.font.UiHelper;
import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MaterialSlotListener implements ArrowListener{
	final CraftScreen screen;
	private final ItemCell widget;

	MaterialSlotListener(final CraftScreen screen, final ItemCell widget) {
		super();
		this.screen = screen;
		this.widget = widget;
	}

	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean result = false;
		if (this.widget.canActivate(arrow)) {
			if (this.screen.equipItem != null && this.screen.amuletItem != null) {
				this.screen.openSelector(index);
			} else {
				UiHelper.openFormDialog("请先放入装备或图纸");
			}
			result = true;
		}
		return result;
	}
}
