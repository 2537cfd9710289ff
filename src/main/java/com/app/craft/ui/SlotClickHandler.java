/*
 * Handles activation of the craft-item cell by pausing audio and sending a request whose reply
 * goes to the crafting screen's notify. The event is consumed only when the cell accepts the
 * arrow.
 */
package com.app.craft.ui;

import com.app.f.item.ItemCell;
import com.app.net.ItemPacketHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SlotClickHandler implements ArrowListener {
    final CraftScreen2 screen;
    private final ItemCell slot;

    SlotClickHandler(CraftScreen2 screen, ItemCell slot) {
        this.screen = screen;
        this.slot = slot;
    }

    public boolean onArrowEvent(Arrow arrow, int id) {
        if (this.slot.canActivate(arrow)) {
            BaseScreen.pauseAudio();
            ItemPacketHandler2.getInstance().setListener(this.screen);
            ItemPacketHandler2.getInstance().sendRequestBytePair((byte) 0, (byte) 0);
            return true;
        } else {
            return false;
        }
    }
}
