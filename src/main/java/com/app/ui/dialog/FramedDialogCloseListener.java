/*
 * Hides the owning FramedDialog when the close button accepts the arrow, and reports the event as
 * handled only in that case. Because it goes through the owner's hide override, the background
 * image is released too.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageButton;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class FramedDialogCloseListener implements ArrowListener {

    final FramedDialog owner;
    private final ImageButton closeButton;

    FramedDialogCloseListener(final FramedDialog owner, final ImageButton closeButton) {
        this.owner = owner;
        this.closeButton = closeButton;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int offsetX) {
        boolean handled = false;
        if (this.closeButton.canActivate(arrow)) {
            this.owner.hide();
            handled = true;
        }
        return handled;
    }
}
