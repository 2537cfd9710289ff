/*
 * Handles taps on a RefineScreen material slot: with a target gem it opens the material selector
 * for slot id, otherwise it shows a put-in-gem-first dialog.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MaterialClickListener implements ArrowListener {
	final RefineScreen parent;
	private final ItemCell slot;

	MaterialClickListener(RefineScreen parent, ItemCell slot) {
		this.parent = parent;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int id) {
		boolean handled = false;
		if (this.slot.canActivate(event)) {
			if (this.parent.targetGem != null) {
				parent.openMaterialSelector(id);
			} else {
				UiHelper.openFormDialog("请先放入目标宝石");
			}
			// The tap counts as handled in both cases, so it is not passed on even when only the
			// dialog opens.
			handled = true;
		}
		return handled;
	}
}
