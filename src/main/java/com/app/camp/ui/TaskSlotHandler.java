/*
 * Click listener for a PropertyScreen2 equipment slot, keyed by the event id. Slot 11 opens a
 * CharmPanel. A filled slot opens ShopItemScreen with mode 1, and an empty one asks the screen for
 * its equip popup.
 */
package com.app.camp.ui;

import com.app.f.item.EquipSlots;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.dialog.ShopItemScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class TaskSlotHandler implements ArrowListener {

    private final ItemSlot2 position;

    final PropertyScreen2 outer;

    TaskSlotHandler(PropertyScreen2 ss, ItemSlot2 item) {
        this.outer = ss;
        this.position = item;
    }

    @Override
    public boolean onArrowEvent(Arrow command, int id) {
        boolean handled;
        if (this.position.canActivate(command)) {
            if (id == 11) {
                new CharmPanel().show();
            } else {
                // The event id doubles as the index into EquipSlots' slot array.
                ItemSlot entry = EquipSlots.getInstance().getSlots()[id];
                if (entry != null) {
                    new ShopItemScreen(entry, (byte) 1).show();
                } else {
                    this.outer.openEquipPopup(id);
                }
            }
            // The event is consumed whenever the slot accepted the command, whichever branch ran.
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }
}
