/*
 * Forwards a choice row's arrow event to the dialog's listener only when that row accepts the
 * action and a listener exists. Otherwise it returns false, so the event counts as unhandled.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class ChoiceClickListener implements ArrowListener {
    final ChoiceDialog owner;
    private final ImageButton2 row;
    private final ArrowListener listener;

    ChoiceClickListener(ChoiceDialog owner, ImageButton2 row, ArrowListener listener) {
        this.owner = owner;
        this.row = row;
        this.listener = listener;
    }

    @Override
    public boolean onArrowEvent(Arrow action, int index) {
        return this.row.canActivate(action) && this.listener != null ? this.listener.onArrowEvent(action, index) : false;
    }
}
