/*
 * Opens a popup menu of all selectable card titles when its widget is activated, and keeps the
 * menu in the screen's cardMenu field.
 */
package com.app.recharge;

import com.app.camp.ui.PopupMenu;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CardMenuListener implements ArrowListener {
	final RechargeScreen screen;
	private final ImageWidget button;

	CardMenuListener(RechargeScreen rechargeScreen, ImageWidget widget) {
		super();
		this.screen = rechargeScreen;
		this.button = widget;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int type) {
		if (button.isEnabledFor(arrow)) {
			String[] items = new String[screen.cardTypes.length];
			for (int i = 0; i < items.length; i++)
				items[i] = screen.cardTypes[i].title;

			// Base 100 matches RechargeScreen.onArrowEvent, which reads types 100 to 199 as card
			// index type minus 100.
			screen.cardMenu = new PopupMenu(items, screen, 100);
			screen.cardMenu.show();
			return true;
		} 
		return false;
	}
}
