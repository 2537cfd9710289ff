package com.app.input;

import com.app.font.InputPatterns;

public class CharWidthFilter extends CharFilter {

	CustomEditText editor;

	public CharWidthFilter(CustomEditText editor) {
		super(false);
		this.editor = editor;
	}

	@Override
	public boolean isAllowed(char c) {
		String text = editor.getText().toString();
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			String curChar = text.substring(i, i + 1);
			if (InputPatterns.isAlphanumeric(curChar)) {
				count++;
			} else if (InputPatterns.isChineseText(curChar)) {
				count += 2;
			}
		}
		// Allows input only while the total weight is below 8.
		if (count < 8) {
			return true;
		}
		return false;
	}
}
