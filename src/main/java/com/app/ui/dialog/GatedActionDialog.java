/*
 * Double-list dialog that also holds a screen, which receives the commands the dialog's widgets
 * leave unhandled.
 */
package com.app.ui.dialog;

import com.app.screen.base.BaseScreen;
import com.app.state.ActionState;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

public class GatedActionDialog extends DoubleListDialog {
	private BaseScreen handler;

	public GatedActionDialog(String[] iconIds, String title, String message,
			ArrowListener listener, int firstId, BaseScreen handler) {
		super(iconIds, title, message, listener, firstId);
		this.handler = handler;
	}

	@Override
	public void onCommand(ActionState event) {
		// A command that is not an Arrow fails this cast with a ClassCastException.
		Arrow arrow = (Arrow) event;
		// Events not consumed by the dialog's widgets go to the screen.
		if (!widgets.handleArrow(arrow)) {
			this.handler.onCommand(arrow);
		}
	}
}
