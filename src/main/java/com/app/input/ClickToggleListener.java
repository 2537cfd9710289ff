/*
 * Sets the shared ScreenManager drawEnabled flag to false on each click; SoftKeyboardCloseListener
 * sets it back to true.
 */
package com.app.input;

import android.view.View;

import com.app.screen.ScreenManager;

class ClickToggleListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		ScreenManager.getInstance().drawEnabled = false;
	}
}
