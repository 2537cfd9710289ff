package com.app.craft.ui;

import com.app.camp.ui.GameContext;
import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CraftEntryHandler implements ArrowListener {

	CraftEntryHandler(final CraftScreen panel,
			final ImageWidget imageWidget) {
		screen = panel;
		button = imageWidget;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int type) {

		// When the button activates, the screen is registered with GameContext and audio is
		// paused before the item list is requested.
		if (button.canActivate(arrow)) {
			GameContext.getInstance().mapHelper = screen;
			BaseScreen.pauseAudio();
			InventoryHandler.getInstance().requestItemList();
		}
		return false;
	}

	private final ImageWidget button;

	final CraftScreen screen;
}
