/*
 * Sends ActivityHandler an open request typed by the detail screen's locationId, with the parent
 * screen cast to Listener as the callback, then hides only the detail screen. It returns false
 * even for an accepted press.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.net.ActivityHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.Listener;

class ExitRoomClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    ExitRoomClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ShopItemScreen.pauseAudio();
            ActivityHandler.getInstance().setCallback((Listener) screen.parentScreen);
            // The (byte) cast keeps the low 8 bits, so a locationId of 300 is sent as 44.
            ActivityHandler.getInstance().sendOpenRequestWithType((byte) screen.locationId);
            screen.hide();
        }
        return false;
    }
}
