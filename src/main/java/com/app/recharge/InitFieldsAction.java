/*
 * Creates the serial and password input fields on the main thread and places them in the left area
 * below their prompts, with coordinates converted by ScreenMetrics.
 */
package com.app.recharge;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class InitFieldsAction implements Task{
	final RechargeScreen screen;
	
	InitFieldsAction(RechargeScreen rechargeScreen) {
		super();
		this.screen = rechargeScreen;
	}

	@Override
	public void execute() {
		screen.serialField = new CustomEditText();
		screen.serialField.setX(ScreenMetrics.scaleX(screen.leftArea.getX()));
		// The serial field sits at 5/8 of the left area height, in the lower half of the third
		// prompt row; with height 260 that is y + 162.
		screen.serialField.setY(ScreenMetrics.scaleY(screen.leftArea.getY() + screen.leftArea.getHeight() * 5 / 8));
		screen.serialField.setW(ScreenMetrics.scaleX(screen.leftArea.getWidth()));
		// Input is capped at 40 characters, followed by LengthFilter.
		screen.serialField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40),
				new LengthFilter(screen.serialField) });

		screen.passwordField = new CustomEditText();
		screen.passwordField.setX(ScreenMetrics.scaleX(screen.leftArea.getX()));
		// The password field sits at 7/8, in the lower half of the fourth row: 260 * 7 / 8 = 227
		// after integer division.
		screen.passwordField.setY(ScreenMetrics.scaleY(screen.leftArea.getY() + screen.leftArea.getHeight() * 7 / 8));
		screen.passwordField.setW(ScreenMetrics.scaleX(screen.leftArea.getWidth()));
		screen.passwordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40),
				new LengthFilter(screen.passwordField) });
	}
}
