package com.app.camp.ui;

import com.app.input.event.ArrowEvent;
import com.app.input.event.ClickListener;

class SaveHandler implements ClickListener {
	final SettingsForm owner;

	SaveHandler(SettingsForm owner) {
		this.owner = owner;
	}

	@Override
	public boolean onArrowEvent(ArrowEvent dir, int pressed) {
		// saveSettings either sends a request or closes the form at once.
		if (this.owner.okButton.canActivate(dir)) {
			this.owner.saveSettings();
			return true;
		}
		return false;
	}
}
