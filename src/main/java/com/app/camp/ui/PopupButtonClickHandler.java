/*
 * Click listener for PopupMenu rows; it passes the event to the menu's action only when the
 * clicked row accepts the arrow.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class PopupButtonClickHandler implements ArrowListener {
    final PopupMenu owner;
    private final ArrowListener action;

    PopupButtonClickHandler(PopupMenu owner, ArrowListener action)
    {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int id)
    {
        // The row is found by id minus firstIndex, e.g. id 30001 with firstIndex 30000 gives
        // rows[1]; with no action set the result is false.
        return this.owner.rows[id - this.owner.firstIndex].canActivate(arrow) && this.action != null ? this.action.onArrowEvent(arrow, id) : false;
    }
}
