/*
 * Empties one input field; RechargeScreen posts it through runOnMain after a recharge result
 * arrives.
 */
package com.app.recharge;

import com.app.input.CustomEditText;
import com.app.screen.base.Task;

class ClearFieldAction implements Task {
	final RechargeScreen screen;
	private final CustomEditText field;

	ClearFieldAction(RechargeScreen rechargeScreen, CustomEditText editText) {
		super();
		this.screen = rechargeScreen;
		this.field = editText;
	}

	@Override
	public void execute() {
		field.setText("");
	}
}
