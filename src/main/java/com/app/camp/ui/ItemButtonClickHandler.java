/*
 * Handles presses on the three side buttons of each row in mode 0, whose identifier is row * 1000
 * + choice.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ItemButtonClickHandler implements ArrowListener {
	final LootDialog owner;
	private final ImageButton2 button;

	ItemButtonClickHandler(LootDialog loot, ImageButton2 b) {
		owner = loot;
		this.button = b;
	}

	public boolean onArrowEvent(Arrow arrow, int identifier) {
		if (button.canActivate(arrow)) {
			// Nothing happens on a distributed row, once itemCount (refreshed in draw) reaches 0,
			// or when no rows remain. Otherwise the choice goes to distribute as its mode, e.g.
			// 3002 gives mode 2 for row 3.
			if (!owner.distributed[identifier / 1000] && owner.itemCount > 0
					&& owner.remaining > 0) {
				owner.distribute((byte) (identifier % 1000),
						(short) (identifier / 1000));
			}
		} else {
			return false;
		}
		return true;
	}
}
