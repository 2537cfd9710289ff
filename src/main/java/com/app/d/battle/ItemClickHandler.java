/*
 * Handles a completed tap on one bag slot. While the panel is dirty it toggles that slot's
 * occupied mark if the panel accepts the item; otherwise it opens a ShopItemScreen for the item
 * with the panel's listener as parent screen. BagPanel owns the occupied grid that IconRenderer
 * reads to draw the marks.
 */
package com.app.d.battle;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.ui.dialog.ShopItemScreen;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

/**
 * Acts on a whole tap of itemArea (its release), and returns true for it even on an empty slot.
 */
class ItemClickHandler implements ArrowListener {

    final BagPanel panel;
    private final ItemCell itemArea;

    ItemClickHandler(BagPanel panel, ItemCell itemArea) {
        this.panel = panel;
        this.itemArea = itemArea;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        boolean handled = true;
        // canActivate needs the area's selected bit, so this runs before BaseItem.handleEvent
        // clears it.
        if (this.itemArea.canActivate(arrow)) {
            ItemSlot slot = ItemList.getInstance().getItem(index);
            if (slot != null) {
                if (this.panel.dirty) {
                    int row = index / 8;
                    // Same row-of-eight layout as IconRenderer, so both address the same occupied
                    // cell.
                    int column = index % 8;
                    if (this.panel.canPlaceItem(slot)) {
                        this.panel.occupied[row][column] = !this.panel.occupied[row][column];
                    }
                } else {
                    ShopItemScreen screen = new ShopItemScreen(slot, this.panel.kind);
                    // panel.listener must be a BaseScreen or the cast fails.
                    screen.setParentScreen((BaseScreen) this.panel.listener);
                    screen.show();
                }
            }
        } else {
            handled = false;
        }

        return handled;
    }
}
