/*
 * Click handler for the material cell: it consumes any arrow the cell accepts, but opens the
 * material selector only once a material is set, passing the arrow index as the slot type.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MaterialSlotClickHandler2 implements ArrowListener {
	final CraftPanel2 panel;
	private final ItemCell slot;

	MaterialSlotClickHandler2(CraftPanel2 panel, ItemCell slot) {
		this.panel = panel;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		boolean handled;
		if(this.slot.canActivate(arrow)) {
			if(this.panel.materialItem != null) {
				this.panel.openMaterialSelector(index);
			}

			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}
}
