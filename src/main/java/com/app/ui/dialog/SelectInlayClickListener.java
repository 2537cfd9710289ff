/*
 * Opens a new ItemGridPanel, built from a title string, a new StatusCodeCondition, false and byte
 * 4, then hides the detail screen while the parent screen stays open. The event counts as handled
 * only when the checker accepts the press.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.d.battle.ImageWidget;
import com.app.game.item.condition.StatusCodeCondition;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SelectInlayClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    SelectInlayClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        boolean handled = false;
        if (checker.canActivate(arrow)) {
            (new ItemGridPanel("\u8BF7\u9009\u62E9\u9576\u5D4C\u7684\u73E0\u5B9D", new StatusCodeCondition(), false, (byte) 4)).show();
            screen.hide();
            handled = true;
        }
        return handled;
    }
}
