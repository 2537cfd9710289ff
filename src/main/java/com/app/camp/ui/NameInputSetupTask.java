/*
 * Creates the owner screen's player-name text field: single-line, limited to 40 characters and on
 * the same row below the frame bounds as the chat field.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class NameInputSetupTask implements Task {
	final OwnerScreen owner;

	NameInputSetupTask(OwnerScreen owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.nameInput = new CustomEditText();
		owner.nameInput.setW(ScreenMetrics.scaleX(130 + 6 + 4));
		// x begins 6 pixels past the width of the first send-to label in the default font, so the
		// field sits right after that label.
		owner.nameInput.setX(ScreenMetrics.scaleX(3 + 3
				+ ScreenMetrics.font.stringWidth(owner.sendToLabels[0])));
		int y = OwnerScreen.frameBounds.getY() + OwnerScreen.frameBounds.getHeight() + 8 + 2 + 3;
		owner.nameInput.setY(ScreenMetrics.scaleY(y));
		owner.nameInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(40),
				new LengthFilter(owner.nameInput) });
		owner.nameInput.setSingleLine(true);
		owner.nameInput.setHint("请输入玩家名字");
	}
}
