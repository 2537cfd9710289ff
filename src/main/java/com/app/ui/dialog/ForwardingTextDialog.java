/*
 * A text dialog that cannot be dismissed by tapping outside it. It passes every arrow event its
 * widgets do not consume to a fallback screen, so the screen underneath keeps working.
 */
package com.app.ui.dialog;

import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

public class ForwardingTextDialog extends TextDialog {

	private BaseScreen fallbackScreen;

	public ForwardingTextDialog(String text, int buttonCount, ArrowListener callback, int resultCode, BaseScreen fallbackScreen) {
		super(text, buttonCount, callback, resultCode, false);
		this.fallbackScreen = fallbackScreen;
	}

	@Override
	public void onCommand(ActionState event) {

		// Replaces TextDialog's handling entirely, so an idle arrow never closes this dialog.
		Arrow arrow = (Arrow) event;
		if (!super.content.handleArrow(arrow)) {
			fallbackScreen.onCommand(arrow);
		}
	}

}
