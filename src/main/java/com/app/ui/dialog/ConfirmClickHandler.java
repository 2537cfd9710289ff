/*
 * Handles the confirm button of a text dialog. When the button accepts the event, it hides the
 * dialog, then forwards the same event and listenerId to the optional callback.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ConfirmClickHandler implements ArrowListener {

	private final ImageWidget button;
	private final ArrowListener callback;

	ConfirmClickHandler(TextDialog dialog, ImageWidget button, ArrowListener callback) {
		this.owner = dialog;
		this.button = button;
		this.callback = callback;
	}

	final TextDialog owner;

	@Override
	public boolean onArrowEvent(Arrow event, int listenerId) {

		boolean handled;
		if (button.canActivate(event)) {
			owner.hide();
			// With a null callback the dialog still hides, but the event is reported unhandled.
			handled =
					this.callback != null && callback.onArrowEvent(event, listenerId);
		} else {
			handled = false;
		}
		return handled;
	}
}
