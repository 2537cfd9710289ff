/*
 * Key listener installed on the potion panel; it declines every key code by returning false.
 */
package com.app.ui.dialog;

import com.app.screen.base.KeyListener;

class PotionPanelKeyFilter implements KeyListener {
	final AutoPotionDialog owner;
PotionPanelKeyFilter(AutoPotionDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public boolean onKey(int keyCode) {
		return false;
	}
}
