/*
 * Nudges one color channel's slider one pixel to the left when its arrow button accepts the event,
 * then has the dialog recompute every channel value from the slider positions. listenerId is used
 * as the channel index.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class ChannelDecrementHandler implements ArrowListener{



	private final ImageButton button;
	ChannelDecrementHandler(ColorPickerDialog dialog, ImageButton button) {
		this.owner = dialog;
		this.button = button;
	}

	final ColorPickerDialog owner;
	@Override
	public boolean onArrowEvent(Arrow event, int listenerId) {

		boolean handled;
		if (button.canActivate(event)) {
			// Stops at the clip area's left edge, where the value is 0. The event still counts as
			// handled there.
			if (owner.sliders[listenerId].getLeft() > owner.sliders[listenerId].getClipArea().getX()) {
				owner.sliders[listenerId].setPosition(owner.sliders[listenerId].getLeft() - 1, owner.sliders[listenerId].getTop());
				owner.syncChannelValues();
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
