/*
 * Handles the delete button on the role selection screen by opening a confirmation dialog for the
 * focused role; the deletion itself only starts when RoleSelectScreen receives the dialog's action
 * code -200.
 */
package com.app.camp.ui;

import com.app.rolecreate.RoleCreateView;
import com.app.ui.dialog.TextDialog;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class DeleteButtonListener implements ArrowListener {
    final RoleSelectScreen owner;
    private final ImageWidget button;

    DeleteButtonListener(RoleSelectScreen screen, ImageWidget widget) {
        this.owner = screen;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int action) {
        boolean handled;
        if (this.button.canActivate(arrow)) {
            RoleCreateView slot = (RoleCreateView) this.owner.roleSlider.getFocusedItem();
            // An empty slot has no role info, so the click is consumed without showing anything.
            if (slot.getRoleInfo() != null) {
                // The message puts the role's intro, coloured by its rank, between the two halves
                // of the owner's confirmation text.
                String message = this.owner.messages[0] + RichText.colorText(UiHelper.getColorOfLevel(slot.getRoleInfo().rank), slot.getRoleInfo().intro) + this.owner.messages[1];
                this.owner.dialog = new TextDialog(message, 0, this.owner, -200);
                this.owner.dialog.show();
            }

            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}
