/*
 * Handles presses on the activity menu's close button: once the button accepts the arrow, it hides
 * the menu's callback screen, re-shows the screen stored through setCallbackScreen, and refreshes
 * renderers.
 */
package com.app.menu.panel;

import com.app.d.battle.ImageButton;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActivityDialogCloseListener implements ArrowListener {
    
    final ActivityMenu owner;
    private final ImageButton dialog;
    
    ActivityDialogCloseListener(ActivityMenu owner, ImageButton dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int phase) {
        // When the button does not accept the arrow, nothing changes and the method returns false.
        if(dialog.canActivate(arrow)) {
            if(owner.callbackScreen != null) {
                owner.callbackScreen.hide();
                // parentScreen is re-shown only inside the callbackScreen check, so a null
                // callbackScreen skips both steps.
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
