/*
 * Jumps the grid to a page. It stops any fling and zeroes offsetY so the scroll is absolute, then
 * scrolls by itemIdx pages of frame height minus 2 * PADDING minus 1. A 300 px frame with PADDING
 * 5 gives 289 px pages, so tab 2 lands at 578.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;
import com.app.d.battle.ScrollableItemContainer;

class TabClickListener implements ArrowListener {

	private final ImageButton button;
	final BagScreen owner;
	
	TabClickListener(BagScreen owner, ImageButton button) {
		this.owner=owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		if (button.canActivate(arrow)) {
			owner.grid.setFlinging(false);
			owner.grid.offsetY = 0;
			owner.grid.scrollBy((byte) 0, (owner.frame
					.getHeight() - 2 * ScrollableItemContainer.PADDING - 1) * itemIdx);
			return true;
		}
		return false;
	}
}
