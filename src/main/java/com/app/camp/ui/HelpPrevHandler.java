/*
 * Handles the help previous button. It moves pageIndex one page back and wraps from 0 to the last
 * page of images[4], so with 7 pages, 0 goes to 6.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class HelpPrevHandler implements ArrowListener {
	final HelpScreen owner;
	private final ImageWidget button;

	HelpPrevHandler(HelpScreen owner0, ImageWidget button0) {
		owner = owner0;
		button = button0;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int actionId) {
		if (button.canActivate(arrow)) {
			if (owner.pageIndex > 0) {
				owner.pageIndex--;
			} else {
				owner.pageIndex = (byte) (owner.images[4].length - 1);
			}
			return true;
		}
		
		return false;
	}
}
