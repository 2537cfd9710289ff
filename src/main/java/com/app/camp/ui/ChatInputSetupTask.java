/*
 * Creates the owner screen's chat text field: single-line, limited to 40 characters and placed
 * just below the frame bounds. It also records the field's unscaled rectangle in contentBounds.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;
import com.app.ui.ShortBox;

class ChatInputSetupTask implements Task {
	final OwnerScreen owner;

	ChatInputSetupTask(OwnerScreen owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		owner.chatInput = new CustomEditText();
		owner.chatInput.setW(ScreenMetrics.scaleX(270 + 2 + 8));
		owner.chatInput.setX(ScreenMetrics.scaleX(200 + 8 + 2));
		// The top edge is in unscaled units, 13 pixels under the frame's bottom. It is scaled for
		// the view but kept raw for contentBounds.
		int inputTop = OwnerScreen.frameBounds.getY() + OwnerScreen.frameBounds.getHeight() + 8 + 2 + 3;
		owner.chatInput.setY(ScreenMetrics.scaleY(inputTop));
		// Both filters apply: the platform 40-character cap and the app's LengthFilter bound to
		// this field.
		owner.chatInput.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(40),
				new LengthFilter(owner.chatInput) });
		owner.chatInput.setSingleLine(true);
		owner.chatInput.setHint("请输入聊天内容");
		owner.contentBounds = new ShortBox(200 + 8 + 2, inputTop, 270 + 2 + 8,
				owner.chatInput.getFontH());
	}
}
