/*
 * Passes an event to a list dialog's listener, keeping its type, only when the given button can
 * activate it. Otherwise, or with no listener set, the event is reported unconsumed.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class ForwardingHandler implements ArrowListener {
	final DoubleListDialog owner;
	private final ImageButton2 hitTarget;
	private final ArrowListener listener;

	ForwardingHandler(DoubleListDialog owner, ImageButton2 hitTarget,
			ArrowListener listener) {
		this.owner = owner;
		this.hitTarget = hitTarget;
		this.listener = listener;
	}

	@Override
	public boolean onArrowEvent(Arrow event, int type) {
		if (hitTarget.canActivate(event) && listener != null) {
			return listener.onArrowEvent(event, type);
		}
		return false;
	}
}
