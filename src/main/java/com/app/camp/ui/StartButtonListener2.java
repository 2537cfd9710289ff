/*
 * Handles the start button: when the widget accepts the arrow event and the focused slot holds a
 * role, it calls enterGame on the owner screen.
 */
package com.app.camp.ui;

import com.app.rolecreate.RoleCreateView;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class StartButtonListener2 implements ArrowListener {
    private final ImageWidget button;
    final RoleSelectScreen owner;


    StartButtonListener2(RoleSelectScreen screen, ImageWidget widget) {
        this.owner = screen;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int action) {
        boolean handled;
        if (this.button.canActivate(arrow)) {
            // An empty focused slot still consumes the click but sends nothing to the server.
            if (((RoleCreateView) this.owner.roleSlider.getFocusedItem()).getRoleInfo() != null) {
                this.owner.enterGame();
            }

            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}
