/*
 * Builds the account and password input fields on the main thread for LoginScreen2, centres them
 * and stores them in the screen's public fields. It then calls createButtons, which positions the
 * buttons from these fields' sizes and positions, so it must run after both fields exist.
 */
package com.app.camp.ui;

import android.text.InputFilter;
import android.view.inputmethod.EditorInfo;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class LoginFieldsTask implements Task {

	final LoginScreen2 owner;

	LoginFieldsTask(final LoginScreen2 owner) {
		this.owner = owner;
	}

	@Override
	public void execute() {
		// Both fields take the width of a seven-character wide-glyph sample, so they share one
		// width and the x below centres each of them.
		final int maxW = CustomEditText.measureWidth("国国国国国国国");
		final CustomEditText accountField = new CustomEditText();
		accountField.setW(maxW);
		accountField.setX(ScreenMetrics.screenWidth / 2 - maxW / 2);
		// The account field sits above the screen centre and the password field below it: with a
		// font height of 20, the tops land at centre minus 30 and centre plus 10, a gap of 3/2
		// font height plus 10.
		accountField.setY(ScreenMetrics.screenHeight / 2 - accountField.getFontH()*5/4 - 5);
		// Account input is capped at 11 characters and password input at 8 (see below), and each
		// field also passes through the app's own LengthFilter.
		accountField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) ,new LengthFilter(accountField) });
		accountField.setSingleLine(true);
		accountField.setText("");
		owner.addView(accountField);
		owner.accountField = accountField;
		owner.accountField.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		final CustomEditText passwordField = new CustomEditText();

		passwordField.setW(maxW);
		passwordField.setX(ScreenMetrics.screenWidth / 2 - maxW / 2);
		passwordField.setY(ScreenMetrics.screenHeight / 2 + passwordField.getFontH()/4 + 5);
		passwordField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8), new LengthFilter(passwordField) });
		passwordField.setSingleLine(true);

		passwordField.setText("");
		owner.addView(passwordField);
		owner.passwordField = passwordField;
		owner.createButtons();

	}

}
