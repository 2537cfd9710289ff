/*
 * Sends ItemPacketHandler an item query with a 0 byte and the shown item's id, after pausing audio
 * and making the ShopItemScreen the callback. Both screens stay open, and the event counts as
 * handled only when the checker accepts the press.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ResetClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    ResetClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        boolean handled = false;
        if (checker.canActivate(arrow)) {
            ShopItemScreen.pauseAudio();
            ItemPacketHandler.getInstance().setCallback(screen);
            ItemPacketHandler.getInstance().sendItemQueryByte((byte) 0, screen.target.item.itemId);
            handled = true;
        }
        return handled;
    }
}
