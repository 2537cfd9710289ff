/*
 * Checks the whole inserted text at once: accepts receives all of source, not only start..end, and
 * the insertion is either kept whole or dropped.
 */
package com.app.input;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public abstract class ValidatingFilter implements InputFilter {

	private boolean enabled;

	ValidatingFilter(boolean enable) {
		this.enabled = enable;
	}

	public abstract boolean accepts(String input);

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		if (accepts(source.toString())) {
			return new SpannableStringBuilder(source, start, end);
		}
		// An empty replacement drops the input, and any selected dest range it would replace is
		// still removed.
		return new SpannableStringBuilder(source, 0, 0);
	}
}
