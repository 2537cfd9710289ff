/*
 * When the button accepts the arrow, sets the owner screen's selectedIndex to the event index cut
 * to a byte. It returns false even then, so the press is never reported as handled.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class IndexSelectListener implements ArrowListener {

	private final ImageWidget button;
	final CampSelectScreen owner;
	IndexSelectListener(CampSelectScreen owner, ImageWidget button) {
		this.owner=owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		if (button.canActivate(arrow)) {
			owner.selectedIndex = (byte) itemIdx;
		}
		return false;
	}
}
