/*
 * Handles one digit button of the number dialog. On a hit, the event's type value is handed to
 * appendDigit as the digit and the event is consumed.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class DigitButtonHandler implements ArrowListener {
	final NumberInputDialog owner;
	private final ImageButton button;

	DigitButtonHandler(NumberInputDialog owner, ImageButton button) {
		this.owner = owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int type) {
		if (this.button.canActivate(event)) {
			this.owner.appendDigit(type);
			return true;
		}
		return false;
	}
}
