/*
 * Closes the guild menu when its button accepts the arrow: it resets Inventory, hides the callback
 * screen, re-shows backTarget if one is set, then refreshes renderers.
 */
package com.app.menu.panel;

import com.app.d.battle.ImageButton;
import com.app.f.item.Inventory;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class GuildDialogCloseListener implements ArrowListener {
    
    final GuildMenu owner;
    private final ImageButton dialog;
    
    GuildDialogCloseListener(GuildMenu owner, ImageButton dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int phase) {
        if(dialog.canActivate(arrow)) {
            Inventory.reset();
            if(owner.callbackScreen != null) {
                owner.callbackScreen.hide();
                // backTarget is checked only when callbackScreen is set, so a null callbackScreen
                // leaves both untouched.
                if(owner.backTarget != null) {
                    owner.backTarget.setShown(true);
                }
            }
            UiHelper.refreshRenderers();
            return true;
        } else {
            return false;
        }
    }
}
