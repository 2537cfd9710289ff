/*
 * Returns from the role creation screen when its back button is activated: to the role selection
 * screen if the creation screen was opened from the game, otherwise back through the login
 * manager's retry path.
 */
package com.app.camp.ui;

import com.app.login.LoginManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BackListener implements ArrowListener {
    BackListener(RoleCreateScreen ctx, ImageWidget button) {
        this.ctx = ctx;
        this.button = button;
    }
    
    @Override
    public boolean onArrowEvent(Arrow dir, int action) {
        // The event counts as consumed (returns true) only when this button accepts the arrow;
        // otherwise it is passed on with false.
        if (button.canActivate(dir)) {
            if (ctx.fromGame) {
                ctx.hide();
                RoleSelectScreen.getInstance().show();
            } else {
                LoginManager.getInstance().onRetry();
            }
            return true;
        }
        return false;
    }
    
    final RoleCreateScreen ctx;
    
    private final ImageWidget button;
}
