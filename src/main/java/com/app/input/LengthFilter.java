package com.app.input;

import android.text.Spanned;

public class LengthFilter extends CharFilter {

	CustomEditText editor;
	// The text as the edit leaves it: dest without dstart..dend, plus the chars accepted so far.
	private StringBuilder pending;

	public LengthFilter(CustomEditText editor) {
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
		if (text.length() < 40) {
			pending.append(c);
			return true;
		}
		return false;
	}
}
