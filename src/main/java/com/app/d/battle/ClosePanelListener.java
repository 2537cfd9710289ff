/*
 * Handles a click on the chat button by showing the owner screen and returning the menu to its
 * main panel.
 */
package com.app.d.battle;

import com.app.camp.ui.OwnerScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ClosePanelListener implements ArrowListener {
	final MainMenu owner;

	ClosePanelListener(MainMenu paramMainMenu, ImageButton paramImageButton) {
		this.owner = paramMainMenu;
		this.button = paramImageButton;
	}

	private final ImageButton button;

	@Override
	public boolean onArrowEvent(Arrow mouse, int id) {
		boolean ret = false;
		// Nothing happens and false is returned unless the button accepts this pointer event.
		if (button.canActivate(mouse)) {
			OwnerScreen.getInstance().show();
			this.owner.showSubPanel(false);
			ret = true;
		}
		return ret;
	}
}
