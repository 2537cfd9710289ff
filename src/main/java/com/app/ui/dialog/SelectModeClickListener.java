/*
 * Sends ItemPacketHandler the shown item's id plus a number chosen by which widget was pressed,
 * with the ShopItemScreen as callback, then hides only the detail screen.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SelectModeClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    SelectModeClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            ShopItemScreen.pauseAudio();
            ItemPacketHandler.getInstance().setCallback(screen);
            // the pressed widget's icon id selects the value sent with the item
            switch (checker.getIconId()) {
                // Icon 43 sends 1 and icon 44 sends 2; every other icon id falls through to the
                // default and sends 0.
                case 43:
                    ItemPacketHandler.getInstance().sendItemCountInt(screen.target.item.itemId, 1);
                    break;

                case 44:
                    ItemPacketHandler.getInstance().sendItemCountInt(screen.target.item.itemId, 2);
                    break;

                // Example: a widget with icon id 45 lands here, so the request carries 0.
                default:
                    ItemPacketHandler.getInstance().sendItemCountInt(screen.target.item.itemId, 0);
                    break;
            }
            screen.hide();
            return true;
        } else {
            return false;
        }
    }
}
