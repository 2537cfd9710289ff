/*
 * Tab listener for the settings form. When its widget takes the event, it stores the event value
 * as the form's selected tab and as its mode, then rebuilds the form's options for that mode.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class OptionSelectHandler implements ArrowListener {

	private final ImageWidget modeButton;
	final SettingsForm owner;

	OptionSelectHandler(SettingsForm owner, ImageWidget modeButton) {
		this.owner    = owner;
		this.modeButton = modeButton;
	}

	@Override
	public boolean onArrowEvent(Arrow dir, int pressed) {
		if (this.modeButton.canActivate(dir)) {
			this.owner.selectedValue = pressed;
			this.owner.mode = (byte) pressed;
			// A value of 1 becomes mode 2, while 0 stays mode 0. selectedValue keeps the raw
			// value, so the rebuilt tab group restores its focus.
			if (pressed == 1) {
				this.owner.mode = 2;
			}
			this.owner.buildOptions();
			return true;
		}
		return false;
	}

}
