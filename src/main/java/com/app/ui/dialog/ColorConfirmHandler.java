/*
 * Sends the chosen color to the server when the confirm button accepts the event, then hides the
 * picker. The reply comes back later through the picker's notify.
 */
package com.app.ui.dialog;

import com.app.net.SocialHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ColorConfirmHandler implements ArrowListener {


	ColorConfirmHandler(ColorPickerDialog dialog, ImageWidget button) {
		this.owner = dialog;
		this.button = button;
	}
	final ColorPickerDialog owner;
	private final ImageWidget button;

	@Override
	public boolean onArrowEvent(Arrow event, int listenerId) {

		boolean handled;
		if (button.canActivate(event)) {
			// Packs the channels as 0xRRGGBB, e.g. 255, 128, 0 gives 0xFF8000.
			int rgbColor =
					0 +
							(owner.channelValues[0] << 16 & 0xff0000) +
							(owner.channelValues[1] << 8 & 0xff00) +
							owner.channelValues[2];
			ColorPickerDialog.pauseAudio();
			// The picker is registered as callback before sending so the reply reaches it. Audio
			// paused here is resumed in notify.
			SocialHandler.getInstance().setCallback(this.owner);
			SocialHandler.getInstance().sendToggleRequest(rgbColor, (byte) 1, owner.colorSlot);
			owner.hide();
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}
}
