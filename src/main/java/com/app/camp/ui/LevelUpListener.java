/*
 * Outside mode 2, an accepted press pauses audio, makes the bag screen ItemPacketHandler's
 * callback and sends mode plus 1, so mode 0 sends 1. In mode 2 the press is consumed and no
 * request is sent.
 */
package com.app.camp.ui;

import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class LevelUpListener implements ArrowListener {

	private final ImageWidget button;
	final BagScreen owner;
	LevelUpListener(BagScreen owner, ImageWidget button) {
		this.owner=owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		if (button.canActivate(arrow)) {
			if (owner.mode != 2) {
				BagScreen.pauseAudio();
				ItemPacketHandler.getInstance().setCallback(owner);
				ItemPacketHandler.getInstance()
						.sendBagOpenByte((byte)(owner.mode + 1));
			}
			return true;
		}
		return false;
	}
}
