/*
 * Handles arrow input on the arena chat button by switching OwnerScreen to tab 4.
 */
package com.app.battle.result;

import com.app.camp.ui.OwnerScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class ChatTapListener implements ArrowListener {
	final ArenaScene owner;
	private final ImageButton menuItem;

	ChatTapListener(ArenaScene owner, ImageButton menuItem) {
		this.owner = owner;
		this.menuItem = menuItem;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int mode) {
		// Returns true only when the button accepts the arrow, which reports the event as
		// consumed.
		if (menuItem.canActivate(arrow)) {
			OwnerScreen.getInstance().selectTab((byte) 4);

			return true;
		}
		return false;
	}
}
