/*
 * When its button is activated, stores the refine screen in GameContext as mapHelper, pauses audio
 * and asks the inventory handler for the item list. It returns false in every case.
 */
package com.app.craft.ui;

import com.app.camp.ui.GameContext;
import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ScreenOpenHandler implements ArrowListener{
	final RefineScreen screen;
	private final ImageWidget button;

	ScreenOpenHandler(final RefineScreen screen, final ImageWidget button) {
		super();
		this.screen = screen;
		this.button = button;
	}

	public boolean onArrowEvent(Arrow target, int arrowCode) {
		if (this.button.canActivate(target)) {
			GameContext.getInstance().mapHelper = this.screen;
			BaseScreen.pauseAudio();
			InventoryHandler.getInstance().requestItemList();
		}
		return false;
	}
}
