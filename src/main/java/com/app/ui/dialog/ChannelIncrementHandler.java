/*
 * Mirrors the decrement handler: it moves the slider for channel listenerId one pixel right and
 * resyncs the dialog's values. On a 225-pixel track each pixel is about 1.13 value steps, e.g.
 * offset 100 gives 113 and offset 101 gives 114.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class ChannelIncrementHandler implements ArrowListener{

	private final ImageButton button;

	ChannelIncrementHandler(ColorPickerDialog dialog, ImageButton button) {
		this.owner = dialog;
		this.button = button;
	}

	final ColorPickerDialog owner;
	@Override
	public boolean onArrowEvent(Arrow event, int listenerId) {

		boolean handled;
		if (button.canActivate(event)) {
			// The slider may reach clip x plus width, which maps to 225 * 255 / 225 = 255.
			if (owner.sliders[listenerId].getLeft() < owner.sliders[listenerId].getClipArea().getX() +
					owner.sliders[listenerId].getClipArea().getWidth()) {
				owner.sliders[listenerId].setPosition(owner.sliders[listenerId].getLeft() + 1, owner.sliders[listenerId].getTop());
				owner.syncChannelValues();
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
