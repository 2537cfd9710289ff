/*
 * Click handler for the first bag side button. Once the button accepts the arrow, it pauses audio
 * and sends the bag-open byte 0 with BagScreen as callback, so the reply lands in
 * BagScreen.notify, which resumes audio.
 */
package com.app.bag.ui;

import com.app.d.battle.ImageWidget;
import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseBagHandler implements ArrowListener {
    final BagScreen screen;
    private final ImageWidget button;

    CloseBagHandler(BagScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!button.canActivate(arrow)) {
            return false;
        }
        BagScreen.pauseAudio();
        ItemPacketHandler.getInstance().setCallback(screen);
        ItemPacketHandler.getInstance().sendBagOpenByte((byte) 0);
        return true;
    }
}
