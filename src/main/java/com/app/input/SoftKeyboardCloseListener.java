/*
 * Sets ScreenManager drawEnabled to true when composing finishes, which undoes
 * ClickToggleListener.
 */
package com.app.input;

import com.app.screen.ScreenManager;

class SoftKeyboardCloseListener implements ComposingFinishListener {

	@Override
	public void onComposingFinished() {
		ScreenManager.getInstance().drawEnabled = true;
	}
}
