package com.app.craft.ui;

import com.app.camp.ui.GameContext;
import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CraftExitHandler implements ArrowListener {
	CraftExitHandler(final CraftPanel craftPanel, final ImageWidget imageWidget) {
		panel = craftPanel;
		button = imageWidget;
	}

	@Override
	public boolean onArrowEvent(final Arrow arrow, final int type) {

		// These are the same steps as CraftEntryHandler: register the panel with GameContext,
		// pause audio, then request the item list. The event is never consumed.
		if (button.canActivate(arrow)) {
			GameContext.getInstance().mapHelper = panel;
			BaseScreen.pauseAudio();
			InventoryHandler.getInstance().requestItemList();
		}
		return false;
	}

	final CraftPanel panel;

	private final ImageWidget button;
}
