/*
 * Lowers the number dialog's value by one on a hit to its minus button, never below minValue, and
 * consumes the event.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class DecrementHandler implements ArrowListener {
	final NumberInputDialog owner;

	DecrementHandler(NumberInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int type) {
		if (this.owner.decButton.canActivate(event)) {
			NumberInputDialog numberInputDialog = this.owner;
			// inputStarted is untouched. Typing 5, pressing minus, then typing 2 gives 42.
			numberInputDialog.value -= 1;
			if (this.owner.value < this.owner.minValue) {
				this.owner.value = this.owner.minValue;
			}
			return true;
		}
		return false;
	}
}
