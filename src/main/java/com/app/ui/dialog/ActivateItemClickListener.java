/*
 * Hands a one-unit copy of the shown item to the CraftPanel behind the item grid, then sets that
 * panel as ItemPacketHandler2's listener, sends an empty request and closes both the detail screen
 * and the grid. Returns true only for a press the checker widget accepts.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftPanel;
import com.app.d.battle.ImageWidget;
import com.app.net.ItemPacketHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActivateItemClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    ActivateItemClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            // The casts require the detail screen's parent to be an ItemGridPanel whose own parent
            // is a CraftPanel; any other parent throws ClassCastException.
            CraftPanel craftPanel = (CraftPanel) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // The material is set before the panel is registered as the listener.
            craftPanel.setMaterialItem(screen.target.copyWithCount(1));
            BaseScreen.pauseAudio();
            ItemPacketHandler2.getInstance().setListener(craftPanel);
            ItemPacketHandler2.getInstance().sendEmptyRequest();
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
