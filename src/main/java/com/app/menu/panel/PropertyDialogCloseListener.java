/*
 * Closes the property menu when its button accepts the arrow by hiding the callback screen and
 * refreshing renderers; unlike the other close listeners, it neither resets Inventory nor re-shows
 * a parent screen.
 */
package com.app.menu.panel;

import com.app.d.battle.ImageButton;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PropertyDialogCloseListener implements ArrowListener {
    
    final PropertyMenu owner;
    private final ImageButton dialog;
    
    PropertyDialogCloseListener(PropertyMenu owner, ImageButton dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int phase) {
        if(dialog.canActivate(arrow)) {
            if(owner.callbackScreen != null) {
                owner.callbackScreen.hide();
            }
            UiHelper.refreshRenderers();
            return true;
        } else {
            return false;
        }
    }
}
