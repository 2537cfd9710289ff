/*
 * Handles a click on the help close button. When the button accepts the arrow event, it hides the
 * HelpScreen and reports the event handled.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class HelpCloseHandler implements ArrowListener {
	final HelpScreen owner;
	private final ImageButton box;

	HelpCloseHandler(HelpScreen owner0, ImageButton box0) {
		owner = owner0;
		box = box0;
	}

	@Override
	public boolean onArrowEvent(Arrow action, int actionId) {
		if(box.canActivate(action)){
			owner.hide();
			return true;
		}
		return false;
	}
}
