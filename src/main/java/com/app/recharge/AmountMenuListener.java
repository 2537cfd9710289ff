/*
 * Opens a popup menu listing the amounts of the currently selected card type when its widget is
 * activated, and keeps the menu in the screen's amountMenu field.
 */
package com.app.recharge;

import com.app.camp.ui.PopupMenu;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class AmountMenuListener implements ArrowListener {
	final RechargeScreen screen;
	private final ImageWidget button;

	AmountMenuListener(RechargeScreen rechargeScreen, ImageWidget widget) {
		super();
		this.screen = rechargeScreen;
		this.button = widget;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (button.isEnabledFor(arrow)) {
			String[] items = new String[screen.cardTypes[screen.selectedCard].starts.length];
			for (int i = 0; i < items.length; i++)
				items[i] = String.valueOf(screen.cardTypes[screen.selectedCard].starts[i]);

			// Base 200 matches RechargeScreen.onArrowEvent, which treats types 200 to 299 as an
			// amount choice at index type minus 200.
			screen.amountMenu = new PopupMenu(items, screen, 200); 
			screen.amountMenu.show();
			return true;
		} 
		return false;
	}
}
