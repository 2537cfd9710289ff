/*
 * Opens a FriendScreen when the button at index in the shared button array is activated, then asks
 * ItemHandler for its list with the new screen as callback.
 */
package com.app.camp.ui;

import com.app.net.ItemHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class EnterGameListener implements ArrowListener {
    final OwnerScreen owner;
    private final ImageWidget[] buttons;
    private final int index;

    EnterGameListener(OwnerScreen owner, ImageWidget[] buttons, int index) {
	this.owner = owner;
	this.buttons = buttons;
	this.index = index;
    }

    public boolean onArrowEvent(Arrow arrow, int action) {
	// The button array is shared by several listeners; index picks the one this listener answers
	// to.
	if (!this.buttons[this.index].canActivate(arrow)) {
	    return false;
	}
	OwnerScreen.pauseAudio();
	// The new screen is shown before the callback is set and the request sent, so the reply has a
	// live screen to fill.
	FriendScreen friendScreen = new FriendScreen();
	friendScreen.show();
	ItemHandler.getInstance().setCallback(friendScreen);
	ItemHandler.getInstance().requestList();
	return true;
    }
}
