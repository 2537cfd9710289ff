/*
 * Handles presses on the two side buttons of each row in mode 1, whose identifier is row * 1000 +
 * choice.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ChoiceButtonClickHandler implements ArrowListener {
	final LootDialog owner;
	private final ImageButton2 button;

	ChoiceButtonClickHandler(LootDialog loot, ImageButton2 b) {
		owner = loot;
		this.button = b;
	}

	public boolean onArrowEvent(Arrow arrow, int identifier) {
		if (button.canActivate(arrow)) {
			// Distributed rows ignore presses. Choice 0 opens the member picker and any other
			// choice asks to confirm giving up the row, e.g. identifier 2001 confirms row 2.
			if (!owner.distributed[identifier / 1000]) {
				if (identifier % 1000 == 0) {
					owner.openMemberPicker();
				} else {
					owner.confirmDistribute((short) (identifier / 1000));
				}
			}
		} else {
			return false;
		}
		return true;
	}
}
