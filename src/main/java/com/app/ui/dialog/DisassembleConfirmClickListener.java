/*
 * On an accepted press, shows a message through ShopItemScreen.showMessage that embeds the target
 * item's name, with 0 and 301 as the other arguments, and reports the event as handled. Nothing is
 * sent and no screen is hidden here.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class DisassembleConfirmClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    DisassembleConfirmClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        boolean handled = false;
        if (checker.canActivate(arrow)) {
            screen.showMessage("\u786E\u5B9A\u8981\u5206\u89E3\u3010" + screen.target.item.name + "\u3011\uFF1F", 0, 301);
            handled = true;
        }
        return handled;
    }
}
