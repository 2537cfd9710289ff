/*
 * On activation of the selected button, pauses audio, routes TradeHandler replies to the owner
 * screen and sends a cancel message; other arrows are left unhandled.
 */
package com.app.camp.ui;

import com.app.net.TradeHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ChatSceneListenerC implements ArrowListener {
	final OwnerScreen owner;
	private final ImageWidget[] buttons;
	private final int index;

	ChatSceneListenerC(OwnerScreen owner, ImageWidget[] buttons, int index) {
		this.owner = owner;
		this.buttons = buttons;
		this.index = index;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (buttons[index].canActivate(arrow)) {
			// The callback must be set before sendCancel; otherwise the reply would go to whatever
			// callback TradeHandler held before.
			OwnerScreen.pauseAudio();
			TradeHandler.getInstance().setCallback(owner);
			TradeHandler.getInstance().sendCancel();
			return true;
		}
		return false;
	}
}
