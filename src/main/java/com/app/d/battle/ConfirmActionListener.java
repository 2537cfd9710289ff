/*
 * Handles a click on the notice button by closing the sub panel and then letting MainMenu act on
 * the next chat log record.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ConfirmActionListener implements ArrowListener {
	final MainMenu owner;

	ConfirmActionListener(MainMenu paramMainMenu, ImageButton paramImageButton) {
		this.owner = paramMainMenu;
		this.button = paramImageButton;
	}

	private final ImageButton button;

	@Override
	public boolean onArrowEvent(Arrow mouse, int id) {
		boolean ret = false;
		if (button.canActivate(mouse)) {
			this.owner.showSubPanel(false);
			// The result is whatever enterGuild returns, so the click counts as consumed only when
			// a record was there to act on.
			ret = this.owner.enterGuild();
		}
		return ret;
	}
}
