/*
 * Puts the shown item into the slot of the CraftScreen behind the item grid that tmpArgs[1] picks.
 * Slot 0 takes a one-unit copy as the amulet and sends the Hero's target type, subtype and the
 * item id, with CraftScreen as ItemPacketHandler2's listener. Other slots are checked against
 * their required count and filled without a request.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.craft.ui.CraftScreen;
import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.net.ItemPacketHandler2;
import com.app.player.stats.Hero;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class StackTransferClickListener
        implements ArrowListener {
    private final ImageWidget checker;
    final ShopItemScreen screen;

    StackTransferClickListener(ShopItemScreen shopItemScreen, ImageWidget imageWidget) {
        screen = shopItemScreen;
        checker = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            CraftScreen craftScreen = (CraftScreen) ((ItemGridPanel) screen.parentScreen).getParentScreen();
            // index 0 sets the amulet, other indexes are 1-based material slots
            if (screen.tmpArgs[1] == 0) {
                craftScreen.setAmulet(screen.target.copyWithCount(1));
                BaseScreen.pauseAudio();
                ItemPacketHandler2.getInstance().setListener(craftScreen);
                ItemPacketHandler2.getInstance().sendByteByteShort(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), screen.target.item.itemId);
            } else if (screen.target.item.unitSize >= craftScreen.itemInfo.entries[screen.tmpArgs[1] - 1].item.unitSize) {
                // Example: a tmpArgs[1] of 2 reads entries[1], and if that entry needs 3 units and
                // the stack has 5, a 3-unit copy goes to material index 1, because replaceMaterial
                // takes the 0-based index.
                craftScreen.replaceMaterial(screen.target.copyWithCount((int) craftScreen.itemInfo.entries[screen.tmpArgs[1] - 1].item.unitSize), screen.tmpArgs[1] - 1);
            } else {
                // A tmpArgs[1] above entries.length makes the check throw
                // ArrayIndexOutOfBoundsException before this message can show.
                UiHelper.openFormDialog("\u6750\u6599\u6570\u91CF\u4E0D\u8DB3");
            }
            screen.hide();
            screen.parentScreen.hide();
            return true;
        } else {
            return false;
        }
    }
}
