/*
 * Handles the two paging buttons built by TradeScreen.buildLayout. Index 0 steps ShopItemList back
 * a page and index 1 steps it forward. In both cases the request is then re-sent with the current
 * filters, so the offset reflects the new page.
 */
package com.app.camp.ui;

import com.app.f.item.ShopItemList;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class RefreshButtonListener implements ArrowListener {
    final TradeScreen screen;

    RefreshButtonListener(TradeScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }
    private final ImageWidget button;

    @Override
    public boolean onArrowEvent(Arrow arrow, int eventType) {
        boolean handled = false;
        if (this.button.canActivate(arrow)) {
            if (eventType == 0) {
                ShopItemList.getInstance().prevPage();
            } else if (eventType == 1) {
                ShopItemList.getInstance().nextPage();
            }

            // This runs for any accepted activation, so the list is re-requested even when the
            // page did not change.
            this.screen.sendBuyRequest();
        }

        return handled;
    }
}
