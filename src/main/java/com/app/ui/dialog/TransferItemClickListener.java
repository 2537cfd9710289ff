/*
 * Sets a one-unit copy of the shown item as the equip item of the CraftPanel2 behind the item
 * grid. It then pauses audio, registers that panel as ItemPacketHandler2's listener and sends the
 * item id through sendShortRequest64. Both the detail screen and the grid close afterwards, and a
 * rejected press returns false.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftPanel2;
import com.app.d.battle.ImageWidget;
import com.app.net.ItemPacketHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class TransferItemClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    TransferItemClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            // This requires the grid's parent to be a CraftPanel2; any other parent throws
            // ClassCastException.
            CraftPanel2 craftPanel2 = (CraftPanel2) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // The panel is updated before it is registered as the listener.
            craftPanel2.setEquipItem(screen.target.copyWithCount(1));
            BaseScreen.pauseAudio();
            ItemPacketHandler2.getInstance().setListener(craftPanel2);
            ItemPacketHandler2.getInstance().sendShortRequest64(screen.target.item.itemId);
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
