/*
 * Each accepted press flips select mode and replaces the selection with a fresh all-false rows x 8
 * array, so marks never survive a switch. The button shows side image 4 while selecting and image
 * 0 otherwise.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class SelectModeToggle implements ArrowListener {

	private final ImageWidget button;
	final BagScreen owner;
	
	SelectModeToggle(BagScreen owner, ImageWidget button) {
		this.owner=owner;
		this.button = button;
	}

	@Override
	public boolean onArrowEvent(Arrow arrow, int itemIdx) {
		if (button.canActivate(arrow)) {
			owner.selectMode = !owner.selectMode;
			owner.selected = new boolean[owner.rows][8];
			if (!owner.selectMode) {
				button.setImages(owner.images[2][0],owner.images[3][0],owner.images[2][0]);
			}else{
				button.setImages(owner.images[2][4],owner.images[3][4],owner.images[2][4]);
			}
			return true;
		}
		return false;
	}
}
