/*
 * On an accepted press, shows a message through ShopItemScreen.showMessage that embeds the target
 * item's name, with 0 and 300 as the other arguments, and reports the event as handled. Both
 * screens stay open and nothing is sent.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class DiscardConfirmClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    DiscardConfirmClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        boolean handled = false;
        if (checker.canActivate(arrow)) {
            screen.showMessage("\u786E\u5B9A\u8981\u4E22\u5F03\u3010" + screen.target.item.name + "\u3011\uFF1F", 0, 300);
            handled = true;
        }
        return handled;
    }
}
