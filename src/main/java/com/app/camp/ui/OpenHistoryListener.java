/*
 * Opens a new HistoryScreen when its button in the shared array is activated and requests the
 * first page, offset 0 and itemsPerPage records, with the new screen as SocialHandler callback.
 */
package com.app.camp.ui;

import com.app.net.SocialHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class OpenHistoryListener implements ArrowListener {
    final OwnerScreen owner;
    private final ImageWidget[] buttons;
    private final int index;

    OpenHistoryListener(OwnerScreen owner, ImageWidget[] buttons, int index) {
	this.owner = owner;
	this.buttons = buttons;
	this.index = index;
    }

    public boolean onArrowEvent(Arrow arrow, int action) {
	if (!this.buttons[this.index].canActivate(arrow)) {
	    return false;
	}
	// The screen is shown before the request goes out; its controls appear only once the reply
	// reaches its notify.
	HistoryScreen historyScreen = new HistoryScreen();
	BaseScreen.pauseAudio();
	historyScreen.show();
	SocialHandler.getInstance().setCallback(historyScreen);
	SocialHandler.getInstance().sendCountRequest(0,
		historyScreen.itemsPerPage);
	return true;
    }
}
