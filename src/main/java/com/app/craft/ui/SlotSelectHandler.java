/*
 * Opens the material picker when the cell is activated, but only if that slot holds a recipe
 * entry. Activation is consumed either way.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SlotSelectHandler implements ArrowListener {
    final CraftScreen2 screen;
    private final ItemCell slot;

    SlotSelectHandler(CraftScreen2 screen, ItemCell slot) {
        this.screen = screen;
        this.slot = slot;
    }

    public boolean onArrowEvent(Arrow arrow, int id) {
        if (this.slot.canActivate(arrow)) {
            if (this.screen.slots[id] != null) {
                this.screen.openMaterialMenu(id);
            }

            return true;
        } else {
            return false;
        }
    }
}
