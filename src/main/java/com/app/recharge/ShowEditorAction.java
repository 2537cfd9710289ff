/*
 * Shows an input field's view only if the recharge screen is currently shown, so a task that runs
 * after hide does nothing.
 */
package com.app.recharge;

import com.app.input.CustomEditText;
import com.app.screen.base.Task;

class ShowEditorAction implements Task {
	final RechargeScreen screen;
	private final CustomEditText field;

	ShowEditorAction(RechargeScreen rechargeScreen, CustomEditText editText) {
		super();
		this.screen = rechargeScreen;
		this.field = editText;
	}
	
	@Override
	public void execute() {
		if (screen.isShown())
			screen.showView(field);
	}
}
