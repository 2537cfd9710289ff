/*
 * Empty task that onPayClicked passes to runOnMain; execute does nothing.
 */
package com.app.recharge;

import com.app.screen.base.Task;

class NoOpCallback implements Task {
	final ChargeScreen owner;

	NoOpCallback(ChargeScreen owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
	}
}
