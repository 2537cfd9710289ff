/*
 * Gates the number dialog's confirm button. Only an event the button can activate goes to the
 * caller's listener, with its type unchanged, and the listener's answer becomes the result.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ConfirmHandler implements ArrowListener {
	final NumberInputDialog owner;
	private final ImageWidget confirmButton;
	private final ArrowListener confirmListener;

	ConfirmHandler(NumberInputDialog owner, ImageWidget confirmButton,
			ArrowListener confirmListener) {
		this.owner = owner;
		this.confirmButton = confirmButton;
		this.confirmListener = confirmListener;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int type) {
		if (this.confirmButton.canActivate(event)
				&& this.confirmListener != null) {
			return this.confirmListener.onArrowEvent(event, type);
		}
		// A miss, or a missing listener, leaves the event unconsumed so other widgets can still
		// take it.
		return false;
	}
}
