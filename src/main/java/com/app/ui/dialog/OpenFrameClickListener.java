/*
 * On an accepted press, passes the shown item and the detail screen's hidden flag to the parent
 * BattleScreen's handleActionResult, then hides only the detail screen. It returns false in both
 * branches.
 */
package com.app.ui.dialog;

import com.app.battle.result.BattleScreen;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class OpenFrameClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    OpenFrameClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ((BattleScreen) screen.parentScreen).handleActionResult(screen.target, screen.hidden);
            screen.hide();
        }
        return false;
    }
}
