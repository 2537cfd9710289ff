/*
 * Handler for the exit button of the no-network dialog; it ends the whole process with status 0.
 */
package com.app.login;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	final LoginManager owner;

	ExitClickListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		System.exit(0);
	}
}
