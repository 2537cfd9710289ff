/*
 * Handles the help next button. It moves pageIndex one page forward through images[4] and wraps
 * from the last page to 0, so with 7 pages, 6 goes to 0.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class HelpNextHandler implements ArrowListener {
	final HelpScreen owner;
	private final ImageWidget button;

	HelpNextHandler(HelpScreen owner0, ImageWidget button0) {
		owner = owner0;
		button = button0;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int actionId) {
		if (button.canActivate(arrow)) {
			if (owner.pageIndex < owner.images[4].length - 1) {
				owner.pageIndex++;
			} else {
				owner.pageIndex = 0;
			}
			return true;
		}
		
		return false;
	}
}
