/*
 * Closes the owning text dialog when its close button accepts the arrow event. This goes through
 * close(), so the dialog's key listener is told before it hides; other events are reported
 * unhandled.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class CloseClickHandler implements ArrowListener {

	private final ImageButton button;

	CloseClickHandler(TextDialog dialog, ImageButton button) {
		this.owner = dialog;
		this.button = button;
	}

	final TextDialog owner;

	@Override
	public boolean onArrowEvent(Arrow event, int listenerId) {

		boolean handled;
		if (button.canActivate(event)) {
			owner.close();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
