/*
 * Closes the shop menu when its button accepts the arrow: it resets Inventory, hides the callback
 * screen, re-shows the parent screen set through setCallbackScreen, and refreshes renderers.
 */
package com.app.menu.panel;

import com.app.d.battle.ImageButton;
import com.app.f.item.Inventory;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ShopDialogCloseListener implements ArrowListener {
    
    final ShopMenu owner;
    private final ImageButton dialog;
    
    ShopDialogCloseListener(ShopMenu owner, ImageButton dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int phase) {
        if(dialog.canActivate(arrow)) {
            // The reset runs on every accepted press, before and regardless of the null checks.
            Inventory.reset();
            if(owner.callbackScreen != null) {
                owner.callbackScreen.hide();
                if(owner.parentScreen != null) {
                    owner.parentScreen.setShown(true);
                }
            }
            UiHelper.refreshRenderers();
            return true;
        } else {
            return false;
        }
    }
}
