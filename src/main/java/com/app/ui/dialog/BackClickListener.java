/*
 * Closes a TextPopup when the paired ImageButton accepts the arrow press, and returns true. A
 * rejected press returns false and leaves the popup open.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageButton;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BackClickListener
        implements ArrowListener {
    private final ImageButton checker;
    final TextPopup popup;

    BackClickListener(TextPopup textPopup, ImageButton imageButton) {
        popup = textPopup;
        checker = imageButton;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (checker.canActivate(arrow)) {
            popup.hide();
            return true;
        } else {
            return false;
        }
    }
}
