/*
 * Hides the detail screen and opens a PurchaseDialog with the shown item's id, its name and a
 * purchase type picked from screen.mode.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class TradeClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    TradeClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            screen.hide();
            byte purchaseType = 0;
            short purchaseItemId = screen.target.item.itemId;
            // mode 1 uses the alternate item id, mode 2 only changes the purchase type
            if (screen.mode == 1) {
                // The id set here equals its initial value, so mode 1 differs from the default
                // only in giving type 1.
                purchaseItemId = screen.target.item.itemId;
                purchaseType = 1;
            } else if (screen.mode == 2) {
                // Example: mode 2 gives type 3, mode 1 gives type 1 and any other mode gives type
                // 0, while the id is the target's itemId in every case.
                purchaseType = 3;
            }
            (new PurchaseDialog(purchaseType, purchaseItemId, screen.target.item.name)).show();
            return true;
        } else {
            return false;
        }
    }
}
