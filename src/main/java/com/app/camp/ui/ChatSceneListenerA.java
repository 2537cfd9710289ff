/*
 * On an activating arrow over the selected button, routes ItemHandler replies to the owner screen
 * and then requests item detail, so the reply reaches the owner.
 */
package com.app.camp.ui;

import com.app.net.ItemHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ChatSceneListenerA implements ArrowListener {
	final OwnerScreen owner;
	/**
	 * The array and index are kept instead of the widget, so the button is looked up again on each
	 * event.
	 */
	private final ImageWidget[] buttons;
	private final int index;

	ChatSceneListenerA(OwnerScreen owner, ImageWidget[] buttons, int index) {
		this.owner = owner;
		this.buttons = buttons;
		this.index = index;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int n) {
		if (buttons[index].canActivate(arrow)) {
			ItemHandler.getInstance().setCallback(owner);
			ItemHandler.getInstance().requestDetail();
			return true;
		}
		return false;
	}
}
