package com.app.input;

public class LengthFilter extends CharFilter {

	CustomEditText editor;

	public LengthFilter(CustomEditText editor) {
		super(false);
		this.editor = editor;
	}

	@Override
	public boolean isAllowed(char c) {
		String text = editor.getText().toString();
		if (text.length() < 40) {
			return true;
		}
		return false;
	}
}
