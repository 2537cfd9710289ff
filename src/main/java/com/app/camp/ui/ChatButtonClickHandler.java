/*
 * Handles arrow events on the loot dialog's chat button: when the button accepts the arrow it
 * switches the owner screen to tab 4 and returns true, otherwise it returns false.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ChatButtonClickHandler implements ArrowListener {
	final LootDialog owner;
	private final ImageButton button;

	ChatButtonClickHandler(LootDialog loot, ImageButton b) {
		owner = loot;
		this.button = b;
	}

	public boolean onArrowEvent(Arrow arrow, int identifier) {
		if (button.canActivate(arrow)) {
			OwnerScreen.getInstance().selectTab((byte) 4);
		} else
			return false;
		return true;
	}
}
