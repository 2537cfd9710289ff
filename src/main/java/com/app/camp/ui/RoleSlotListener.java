/*
 * Click listener for one role slot: an empty slot opens RoleCreateScreen, while a filled slot
 * enters the game only when it already has focus.
 */
package com.app.camp.ui;

import com.app.rolecreate.RoleCreateView;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RoleSlotListener implements ArrowListener {
    private final RoleCreateView slot;
    final RoleSelectScreen owner;


    RoleSlotListener(RoleSelectScreen screen, RoleCreateView slotView) {
        this.owner = screen;
        this.slot = slotView;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int action) {
        // Clicks the slot accepts count as handled even when nothing follows, such as on an
        // unfocused filled slot.
        boolean handled = true;
        if (this.slot.canActivate(arrow)) {
            if (this.slot.getRoleInfo() == null) {
                (new RoleCreateScreen(this.owner.roleList, true)).show();
            } else if (this.slot.isFocused()) {
                this.owner.enterGame();
            }
        } else {
            handled = false;
        }

        return handled;
    }
}
