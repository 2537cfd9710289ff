/*
 * Sends the items selected in DepositScreen's panel as one batch request when the confirm button
 * is pressed.
 */
package com.app.bag.ui;

import com.app.d.battle.ImageWidget;
import com.app.net.ServerMessageHandler2;
import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ConfirmDepositHandler implements ArrowListener {
    final DepositScreen screen;
    private final ImageWidget button;

    ConfirmDepositHandler(DepositScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int type) {
        if (!button.canActivate(arrow)) {
            return false;
        }
        // When detachItems returns false, nothing is sent but the click is still consumed.
        // Otherwise the ids and per-item flags go out with the hero's target, the screen's mode
        // and the id count, and the reply reaches DepositScreen.notify.
        if (screen.selectBox.detachItems()) {
            short[] itemIds = screen.selectBox.getItemIds();
            byte[] itemFlags = screen.selectBox.selectFirstIfNone();
            DepositScreen.pauseAudio();
            ServerMessageHandler2.getInstance().setCallback(this.screen);
            ServerMessageHandler2.getInstance().sendBatchWithSlots(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), this.screen.mode, (short) itemIds.length, itemIds, itemFlags);
        }
        return true;
    }
}
