/*
 * Shop item screen that stores the screen it was opened from, then lays itself out for the given
 * item slot and kind through setupScreen.
 */
package com.app.ui.dialog;

import com.app.f.item.ItemSlot;
import com.app.screen.base.BaseScreen;

public class DetailDialog extends ShopItemScreen {
    public DetailDialog(ItemSlot itemSlot, byte kind, BaseScreen parentScreen) {
        this.parentScreen = parentScreen;
        setupScreen(itemSlot, kind);
    }
}
