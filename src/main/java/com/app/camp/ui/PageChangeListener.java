/*
 * Handles both page buttons of HistoryScreen: the button's action steps currentPage within its
 * bounds and then asks for that page.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class PageChangeListener implements ArrowListener {
    final HistoryScreen owner;
    private final ImageWidget button;

    PageChangeListener(HistoryScreen owner, ImageWidget button) {
	this.owner = owner;
	this.button = button;
    }

    public boolean onArrowEvent(Arrow arrow, int action) {
	if (!this.button.canActivate(arrow)) {
	    return false;
	}
	// Action 0 goes back and stops at page 1; action 1 goes forward and stops at pageCount. Any
	// other action leaves the page unchanged but still re-requests it.
	if (action == 0) {
	    this.owner.currentPage = (this.owner.currentPage - 1);
	    if (this.owner.currentPage < 1) {
		this.owner.currentPage = 1;
	    }
	} else if (action == 1) {
	    this.owner.currentPage = (this.owner.currentPage + 1);
	    if (this.owner.currentPage > this.owner.pageCount) {
		this.owner.currentPage = this.owner.pageCount;
	    }
	}
	this.owner.requestPage();
	// Returns false even after acting on the arrow.
	return false;
    }
}
