/*
 * Handles activation of the blueprint cell on the crafting screen. Once equipment is placed it
 * opens the item picker for this cell's index; otherwise it asks the player to put in equipment
 * first.
 */
package com.app.craft.ui;

import com.app.font.UiHelper;
import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class AmuletSlotListener implements ArrowListener{
	final CraftScreen screen;
	private final ItemCell widget;

	AmuletSlotListener(final CraftScreen screen, final ItemCell widget) {
		super();
		this.screen = screen;
		this.widget = widget;
	}

	public boolean onArrowEvent(Arrow direction, int index) {
		boolean acted = false;
		if (this.widget.canActivate(direction)) {
			if (this.screen.equipItem != null) {
				this.screen.openSelector(index);
			} else {
				UiHelper.openFormDialog("请先放入装备");
			}
			// Set whenever the cell accepts the arrow, including when only the prompt is shown.
			acted = true;
		}
		return acted;
	}
}
