/*
 * A task that puts a player's name on the clipboard when executed; TeamScreen schedules it through
 * runOnMain.
 */
package com.app.camp.ui;

import com.app.input.Clipboard;
import com.app.screen.base.Task;

class CopyNameCallback implements Task {
	final TeamScreen owner;

	private final String name;

	CopyNameCallback(TeamScreen own, String name) {
		this.owner = own;
		this.name = name;
	}

	@Override
	public void execute() {
		Clipboard.copyText(this.name);
	}
}
