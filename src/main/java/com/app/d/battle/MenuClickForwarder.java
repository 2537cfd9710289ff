/*
 * Click listener installed by PlayerContextMenu: once the owner's canActivate accepts the arrow it
 * opens the owner's popup menu and reports the arrow handled, and otherwise reports it unhandled.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class MenuClickForwarder implements ArrowListener {

    final PlayerContextMenu owner;

    MenuClickForwarder(PlayerContextMenu owner) {
        this.owner = owner;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        boolean handled = false;
        if (this.owner.canActivate(arrow)) {
            this.owner.showMenu();
            handled = true;
        }
        return handled;
    }
}
