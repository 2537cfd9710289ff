/*
 * Requests item information from the server for the shown item: audio pauses, the ShopItemScreen
 * becomes ItemPacketHandler's callback, the item id is sent, and both the detail screen and its
 * parent close.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CloseScreenClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    CloseScreenClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ShopItemScreen.pauseAudio();
            // The callback is set before sending, so the reply is routed to this screen even
            // though it is hidden right after.
            ItemPacketHandler.getInstance().setCallback(screen);
            ItemPacketHandler.getInstance().sendItemInfoRequest(screen.target.item.itemId);
            screen.hide();
            screen.parentScreen.hide();
            return true;
        }
        return false;
    }
}
