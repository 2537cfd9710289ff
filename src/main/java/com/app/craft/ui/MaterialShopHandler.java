package com.app.craft.ui;

import com.app.camp.ui.GameContext;
import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

/**
 * Registers the page with GameContext as mapHelper, pauses audio and requests the item list. It
 * never consumes the arrow.
 */
class MaterialShopHandler implements ArrowListener {
	final CraftPage panel;
	private final ImageWidget button;

	MaterialShopHandler(CraftPage panel, ImageWidget button) {
		this.panel = panel;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int index) {
		if(this.button.canActivate(arrow)) {
			GameContext.getInstance().mapHelper = this.panel;
			BaseScreen.pauseAudio();
			InventoryHandler.getInstance().requestItemList();
		}

		return false;
	}
}
