/*
 * Opens the equipment menu when the first sub-panel icon button is clicked and runs guide step 32
 * with that menu.
 */
package com.app.d.battle;

import com.app.camp.ui.GuideController;
import com.app.ui.dialog.EquipmentMenu;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class QuickFightListener implements ArrowListener {
	final MainMenu owner;

	QuickFightListener(MainMenu paramMainMenu, ImageWidget[] paramButtons) {
		this.owner = paramMainMenu;
		this.buttons = paramButtons;
	}

	private final ImageWidget[] buttons;

	@Override
	public boolean onArrowEvent(Arrow mouse, int id) {
		boolean ret = false;
		// Only the first button of the shared icon array is tested.
		if (buttons[0].canActivate(mouse)) {
			EquipmentMenu.getInstance().show();
			// The guide step runs after show(), once the equipment menu is on screen.
			GuideController.getInstance().runStep((byte) 32, EquipmentMenu.getInstance());
			ret = true;
		}
		return ret;
	}
}
