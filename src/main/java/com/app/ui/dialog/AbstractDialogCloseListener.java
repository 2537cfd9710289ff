/*
 * Handles taps on an AbstractDialog close button. When the button accepts the arrow, the owning
 * dialog is hidden, and its resultListener, if any, then receives the owner's resultCode. The
 * event counts as handled only in that case.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageButton;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class AbstractDialogCloseListener implements ArrowListener {

    final AbstractDialog owner;
    private final ImageButton closeButton;

    AbstractDialogCloseListener(final AbstractDialog abstractDialog, final ImageButton closeButton) {
        this.owner = abstractDialog;
        this.closeButton = closeButton;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int offsetX) {
        boolean handled = false;
        if (this.closeButton.canActivate(arrow)) {
            this.owner.hide();
            if (this.owner.resultListener != null) {
                this.owner.resultListener.onKey(this.owner.resultCode);
            }
            handled = true;
        }
        return handled;
    }
}
