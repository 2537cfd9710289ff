/*
 * Hides the owning CharacterDeleteDialog when its close button accepts an arrow, returning true
 * only in that case; no result code or listener is involved.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CharacterDeleteCloseListener implements ArrowListener {

    final CharacterDeleteDialog owner;

    CharacterDeleteCloseListener(final CharacterDeleteDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int offsetX) {
        boolean handled = false;
        if (this.owner.closeButton.canActivate(arrow)) {
            this.owner.hide();
            handled = true;
        }
        return handled;
    }
}
