/*
 * Opens an item picker for the first medicine row of MedicineSettingsScreen. The picker is titled
 * to ask for a potion, filtered by a ResultRangeCondition, and has the settings screen set as its
 * parent.
 */
package com.app.pet.breed;

import com.app.bag.ui.ItemGridPanel;
import com.app.f.item.ItemSlot2;
import com.app.game.item.condition.ResultRangeCondition;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MedicineSelectListener implements ArrowListener {
    final MedicineSettingsScreen owner;
    private final ItemSlot2 row;

    MedicineSelectListener(MedicineSettingsScreen screen, ItemSlot2 slotRow) {
        this.owner = screen;
        this.row = slotRow;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        // Events the row does not accept fall through unconsumed.
        if (!this.row.canActivate(arrow)) {
            return false;
        }
        ItemGridPanel list = new ItemGridPanel("请选择药剂", new ResultRangeCondition(0), false, (byte) 21);
        list.setParentScreen(this.owner);
        list.show();
        return true;
    }
}
