/*
 * Forwards a tap inside a message dialog's content area to the caller's listener. The incoming
 * type is replaced with the dialog's result code.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ContentClickHandler implements ArrowListener {
	final MessageDialog2 owner;
	private final ArrowListener callback;

	ContentClickHandler(MessageDialog2 owner, ArrowListener callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int type) {
		if (this.owner.contentArea.canActivate(event)) {
			return this.callback.onArrowEvent(event, this.owner.resultCode);
		}
		return false;
	}
}
