/*
 * Handler for the positive button of the no-network dialog; it opens the system settings screen
 * through the login manager's activity with request code 0.
 */
package com.app.login;

import android.content.DialogInterface;
import android.content.Intent;

class SettingsClickListener implements DialogInterface.OnClickListener {
	final LoginManager owner;

	SettingsClickListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent("android.settings.SETTINGS");
		this.owner.activity.startActivityForResult(intent, 0);
	}
}
