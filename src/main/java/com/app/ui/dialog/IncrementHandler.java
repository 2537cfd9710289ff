/*
 * Raises the number dialog's value by one on a hit to its plus button, clamping at maxValue, and
 * consumes the event.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class IncrementHandler implements ArrowListener {
	final NumberInputDialog owner;

	IncrementHandler(NumberInputDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int type) {
		if (this.owner.incButton.canActivate(event)) {
			NumberInputDialog numberInputDialog = this.owner;
			numberInputDialog.value += 1;
			if (this.owner.value > this.owner.maxValue) {
				// With maxValue 99, pressing plus at 99 leaves 99. inputStarted is not changed, so
				// later digits still append.
				this.owner.value = this.owner.maxValue;
			}
			return true;
		}
		return false;
	}
}
