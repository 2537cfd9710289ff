package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;
import com.app.ui.dialog.ShopItemScreen;

/**
 * Opens the detail screen for a tapped consignment; the same index picks both the page entry and
 * its consignment id, which the screen's cancel sends.
 */
class ItemActionListener implements ArrowListener {

	private final ImageButton2 hitArea;
	final ShopGridScreen owner;
	ItemActionListener(ShopGridScreen owner, ImageButton2 button) {
		this.owner=owner;
		hitArea = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		// Only arrows that hit this button are consumed; all others return false.
		if (hitArea.canActivate(arrow)) {
			byte idx;
			idx = (byte) itemIdx;
			ShopItemScreen screen = new ShopItemScreen(
					owner.model.getPageItems()[idx], (byte) 18);
			screen.setLocationId(owner.model.ids[idx]);
			screen.show();
			return true;
		}
		return false;
	}
}
