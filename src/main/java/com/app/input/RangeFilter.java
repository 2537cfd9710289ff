package com.app.input;

public class RangeFilter extends ValidatingFilter {

	CustomEditText editor;
	int maxValue;
	int minValue;

	/**
	 * Argument order is maximum first, then minimum.
	 */
	public RangeFilter(CustomEditText editor, int maxValue, int minValue) {
		super(true);
		this.editor = editor;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	// Accepts the input only if appending it to the current text keeps the
	// number within [minValue, maxValue].
	@Override
	public boolean accepts(String newInput) {
		int val;
		try {
			val = Integer.parseInt(newInput);
		} catch (Exception e) {
			return false;
		}
		// Empty or non-numeric current text leaves valTo at 0. So "7" is checked as "07" = 7, and
		// text "12" plus "5" gives 125.
		int valTo = 0;
		try {
			valTo = Integer.parseInt(editor.getText().toString());
		} catch (Exception exception) {
		}
		int newVal = Integer
				.parseInt(String.valueOf(valTo) + String.valueOf(val));
		if (newVal <= this.maxValue && newVal >= this.minValue) {
			return true;
		}
		return false;
	}
}
