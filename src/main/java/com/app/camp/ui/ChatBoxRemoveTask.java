/*
 * Removes the given edit box from the owner screen only while that screen is shown; otherwise
 * executing does nothing.
 */
package com.app.camp.ui;

import com.app.input.CustomEditText;
import com.app.screen.base.Task;

class ChatBoxRemoveTask implements Task {
	final OwnerScreen owner;
	private final CustomEditText box;

	ChatBoxRemoveTask(OwnerScreen owner, CustomEditText box) {
		this.owner = owner;
		this.box = box;
	}

	@Override
	public void execute() {
		if (owner.isShown()) {
			owner.removeView(box);
		}
	}
}
