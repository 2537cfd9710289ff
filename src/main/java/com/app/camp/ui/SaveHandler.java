/*
 * Listener for the form's okButton. When it accepts the event, it saves the settings, which either
 * sends a request or hides the form, and it consumes the event.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SaveHandler implements ArrowListener {
	final SettingsForm owner;

	SaveHandler(SettingsForm owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(Arrow dir, int pressed) {
		if (this.owner.okButton.canActivate(dir)) {
			this.owner.saveSettings();
			return true;
		}
		return false;
	}
}
