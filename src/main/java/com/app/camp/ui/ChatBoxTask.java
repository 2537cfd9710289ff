/*
 * Shows the given edit box on the owner screen when executed, and does nothing if the screen is
 * not shown.
 */
package com.app.camp.ui;

import com.app.input.CustomEditText;
import com.app.screen.base.Task;

class ChatBoxTask implements Task {
	final OwnerScreen owner;
	private final CustomEditText box;

	ChatBoxTask(OwnerScreen owner, CustomEditText box) {
		this.owner = owner;
		this.box = box;
	}

	@Override
	public void execute() {
		if (owner.isShown()) {
			owner.showView(box);
		}
	}
}
