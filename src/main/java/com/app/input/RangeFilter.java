package com.app.input;

import android.text.Spanned;

public class RangeFilter extends ValidatingFilter {

	CustomEditText editor;
	int maxValue;
	int minValue;
	// The text being edited and the range the input replaces, kept for accepts.
	private Spanned dest;
	private int dstart;
	private int dend;

	/**
	 * Argument order is maximum first, then minimum.
	 */
	public RangeFilter(CustomEditText editor, int maxValue, int minValue) {
		super(true);
		this.editor = editor;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		this.dest = dest;
		this.dstart = dstart;
		this.dend = dend;
		return super.filter(source, start, end, dest, dstart, dend);
	}

	// Accepts the input only if putting it in place of dstart..dend keeps the
	// number within [minValue, maxValue].
	@Override
	public boolean accepts(String newInput) {
		int val;
		try {
			val = Integer.parseInt(newInput);
		} catch (Exception e) {
			return false;
		}
		// The input goes at dstart, replacing dstart..dend. So "7" into empty text is 7, text "12"
		// plus "5" at the end gives 125, and "5" over a selected "2" gives 15. A number past the int
		// range is refused.
		int newVal;
		try {
			newVal = Integer.parseInt(dest.subSequence(0, dstart) + newInput
					+ dest.subSequence(dend, dest.length()));
		} catch (NumberFormatException e) {
			return false;
		}
		if (newVal <= this.maxValue && newVal >= this.minValue) {
			return true;
		}
		return false;
	}
}
