/*
 * Click listener for the role screen's back button: when the widget accepts the arrow event it
 * asks LoginManager to retry login and reports the event handled; otherwise it returns false so
 * other listeners can take it.
 */
package com.app.camp.ui;

import com.app.login.LoginManager;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BackButtonListener implements ArrowListener {
    private final ImageWidget button;
    final RoleSelectScreen owner;


    BackButtonListener(RoleSelectScreen screen, ImageWidget widget) {
        this.owner = screen;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int action) {
        boolean handled;
        if (this.button.canActivate(arrow)) {
            LoginManager.getInstance().onRetry();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }
}
