/*
 * Sends a slot update for the owner's current tab when its button is activated, and routes the
 * reply to the OwnerScreen through SocialHandler.
 */
package com.app.camp.ui;

import com.app.net.SocialHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class HeroJoinListener implements ArrowListener {
    final OwnerScreen owner;
    private final ImageWidget[] buttons;
    private final int index;

    HeroJoinListener(OwnerScreen owner, ImageWidget[] buttons, int index) {
	this.owner = owner;
	this.buttons = buttons;
	this.index = index;
    }

    public boolean onArrowEvent(Arrow arrow, int action) {
	if (!this.buttons[this.index].canActivate(arrow)) {
	    return false;
	}
	// Audio is paused only for the send and resumed straight after, not held until the reply
	// arrives.
	OwnerScreen.pauseAudio();
	SocialHandler.getInstance().setCallback(this.owner);
	// Only the tab varies; the other four arguments are fixed for this button.
	SocialHandler.getInstance().sendSlotUpdate(this.owner.currentTab(),
		(byte) 1, (byte) 0, (byte) 1, 0);
	OwnerScreen.resumeAudio();
	return true;
    }
}
