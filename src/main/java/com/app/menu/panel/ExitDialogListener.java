/*
 * Closes a crafting view when its button accepts the arrow. It resets Inventory, hides the owner's
 * closeListener and re-shows its craftMenu, then shows the shared menu dialog and refreshes
 * renderers.
 */
package com.app.menu.panel;

import com.app.camp.ui.GameContext;
import com.app.d.battle.ImageButton;
import com.app.f.item.Inventory;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ExitDialogListener implements ArrowListener {
    
    final CraftScreen owner;
    private final ImageButton dialog;
    
    ExitDialogListener(CraftScreen owner, ImageButton dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public boolean onArrowEvent(Arrow arrow, int phase) {
        if(dialog.canActivate(arrow)) {
            Inventory.reset();
            // craftMenu is re-shown only when closeListener is non-null.
            if(owner.closeListener != null) {
                owner.closeListener.hide();
                if(owner.craftMenu != null) {
                    owner.craftMenu.setShown(true);
                }
            }
            // The menu dialog is shown whether or not closeListener was set, as long as
            // GameContext holds one.
            if(GameContext.getInstance().menuDialog != null) {
                GameContext.getInstance().menuDialog.show();
            }
            UiHelper.refreshRenderers();
            return true;
        } else {
            return false;
        }
    }
}
