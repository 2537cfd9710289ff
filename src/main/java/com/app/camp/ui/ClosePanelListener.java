/*
 * Closes the owning HistoryScreen when a touch lands on its enlarged close button.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ClosePanelListener implements ArrowListener {
    final HistoryScreen owner;

    ClosePanelListener(HistoryScreen owner) {
	this.owner = owner;
    }

    public boolean onArrowEvent(Arrow arrow, int action) {
	// Returns false for arrows the close button does not accept, letting other listeners handle
	// them.
	if (!this.owner.closeButton.canActivate(arrow)) {
	    return false;
	}
	this.owner.hide();
	return true;
    }
}
