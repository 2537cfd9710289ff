/*
 * Click handler for one trade-screen item cell. When the cell accepts the arrow, it takes the item
 * at the given index from the ShopItemList singleton and opens a ShopItemScreen for it. The panel
 * is stored in the screen's buyPanel, which notify hides after a purchase reply.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.ShopItemList;
import com.app.ui.dialog.ShopItemScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class ItemCellListener implements ArrowListener {
    final TradeScreen screen;

    ItemCellListener(TradeScreen screen, ImageButton2 button) {
        this.screen = screen;
        this.button = button;
    }
    private final ImageButton2 button;

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
        boolean handled = false;
        if (this.button.canActivate(arrow)) {
            handled = true;
            // The index is the cell's position in getItems(); buildLayout creates exactly one cell
            // per array element.
            ItemSlot item = ShopItemList.getInstance().getItems()[buttonIndex];
            this.screen.buyPanel = new ShopItemScreen(item, (byte) 16);
            // The same index is passed to the panel as its slot, so the panel and the list refer
            // to the same entry.
            this.screen.buyPanel.setSlot(buttonIndex);
            this.screen.buyPanel.show();
        }

        return handled;
    }
}
