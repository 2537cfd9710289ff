package com.app.ui.dialog;

import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class PickupClickListener implements ArrowListener {
    final DropItemDialog owner;
    private final ImageWidget button;

    PickupClickListener(DropItemDialog owner, ImageWidget button) {
        this.owner = owner;
        this.button = button;
    }

    /**
     * Consumes every input the button can activate, even when no request ends up being sent.
     */
    @Override
    public boolean onArrowEvent(Arrow action, int index) {
        boolean handled = true;
        if (this.button.canActivate(action)) {
            // Nothing is sent while the hero has state bit 24 or 20. Priority 2 sends the action
            // request, priority 3 the exchange request, and any other priority does nothing.
            if (!Hero.getInstance().hasBit((byte) 24) && !Hero.getInstance().hasBit((byte) 20)) {
                if (this.owner.info.priority == 2) {
                    this.owner.requestPickup();
                } else if (this.owner.info.priority == 3) {
                    this.owner.requestPickupFromServer();
                }
            }

        } else {
            handled = false;
        }

        return handled;
    }
}
