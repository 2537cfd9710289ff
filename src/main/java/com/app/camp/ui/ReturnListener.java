/*
 * Handles the return button of HistoryScreen by asking SocialHandler for a refresh and emptying
 * the record panel.
 */
package com.app.camp.ui;

import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.net.SocialHandler;

import java.util.ArrayList;

class ReturnListener implements ArrowListener {
    final HistoryScreen owner;

    ReturnListener(HistoryScreen owner) {
	this.owner = owner;
    }

    public boolean onArrowEvent(Arrow arrow, int action) {
	if (this.owner.returnButton.canActivate(arrow)) {
	    BaseScreen.pauseAudio();
	    // Audio is paused only around the send; the panel is cleared at once rather than waiting
	    // for a reply.
	    SocialHandler.getInstance().sendRefresh();
	    BaseScreen.resumeAudio();
	    this.owner.listPanel.setItems(new ArrayList());
	}
	return false;
    }
}
