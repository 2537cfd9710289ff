/*
 * Resets the owning number dialog's value to zero when its clear button is hit, and consumes the
 * event.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ClearHandler implements ArrowListener {
	final NumberInputDialog owner;
	private final ImageWidget clearButton;

	ClearHandler(NumberInputDialog owner, ImageWidget clearButton) {
		this.owner = owner;
		this.clearButton = clearButton;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int type) {
		if (this.clearButton.canActivate(event)) {
			// Digits typed after this still append, because inputStarted stays set, so the next
			// digit pressed becomes the whole value (0 * 10 + d).
			this.owner.value = 0;
			return true;
		}
		return false;
	}
}
