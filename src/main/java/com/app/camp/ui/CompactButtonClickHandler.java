/*
 * Click listener for CompactPopupMenu rows that forwards an arrow event to the menu's action only
 * when the clicked row accepts it.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CompactButtonClickHandler implements ArrowListener {
    final CompactPopupMenu owner;
    private final ArrowListener action;

    CompactButtonClickHandler(CompactPopupMenu owner, ArrowListener action)
    {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int id)
    {
        // The id is mapped back to a row by subtracting firstIndex: id 10002 with firstIndex 10000
        // picks rows[2]. The action runs only if that row accepts the arrow and an action was
        // given; otherwise the result is false.
        return this.owner.rows[id - this.owner.firstIndex].canActivate(arrow) && action != null ? action.onArrowEvent(arrow, id) : false;
    }
}
