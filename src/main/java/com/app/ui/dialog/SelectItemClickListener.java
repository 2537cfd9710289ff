/*
 * Makes a one-unit copy of the shown item the target item of the CraftPage behind the item grid,
 * closes the detail screen and the grid, then asks the server about it. The request carries the
 * Hero's target type and subtype plus the item id, with the CraftPage registered as
 * ItemPacketHandler2's listener.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftPage;
import com.app.d.battle.ImageWidget;
import com.app.screen.base.BaseScreen;
import com.app.net.ItemPacketHandler2;
import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SelectItemClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    SelectItemClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            CraftPage craftPage = (CraftPage) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            craftPage.setTargetItem(screen.target.copyWithCount(1));
            // Hiding comes before the request here, and screen.target is still read afterwards for
            // the item id, so hide must leave target in place.
            screen.hide();
            screen.parentScreen.hide();
            BaseScreen.pauseAudio();
            ItemPacketHandler2.getInstance().setListener(craftPage);
            ItemPacketHandler2.getInstance().sendRequestByteShort(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), screen.target.item.itemId);
            return true;
        } else {
            return false;
        }
    }
}
