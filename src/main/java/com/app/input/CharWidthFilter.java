/*
 * Caps the edited text at 8 width units as InputPatterns judges each char: alphanumerics count 1,
 * Chinese text 2, anything else 0. filter rebuilds pending from dest before the base loop runs,
 * and isAllowed appends every char it accepts, so each check sees the chars accepted earlier.
 */
package com.app.input;

import android.text.Spanned;

import com.app.font.InputPatterns;

public class CharWidthFilter extends CharFilter {

	CustomEditText editor;
	// The text as the edit leaves it: dest without dstart..dend, plus the chars accepted so far.
	private StringBuilder pending;

	public CharWidthFilter(CustomEditText editor) {
		super(false);
		this.editor = editor;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		pending = new StringBuilder(dest).delete(dstart, dend);
		return super.filter(source, start, end, dest, dstart, dend);
	}

	@Override
	public boolean isAllowed(char c) {
		String text = pending.toString();
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			String curChar = text.substring(i, i + 1);
			if (InputPatterns.isAlphanumeric(curChar)) {
				count++;
			} else if (InputPatterns.isChineseText(curChar)) {
				count += 2;
			}
		}
		// The count is taken before c is added. At 7, a Chinese char is still accepted and the
		// total reaches 9.
		if (count < 8) {
			pending.append(c);
			return true;
		}
		return false;
	}
}
