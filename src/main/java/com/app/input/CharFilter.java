/*
 * Filters typed text char by char through the subclass's isAllowed test. filter calls onStart,
 * checks each char of source[start, end), then calls isAllowed on the dest chars after dend and
 * reports failures through onRejected without removing them, and calls onEnd last.
 */
package com.app.input;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public abstract class CharFilter implements InputFilter {

	private boolean lenient;

	CharFilter(boolean lenient) {
		this.lenient = lenient;
	}

	public void onStart() {
	}

	public void onRejected(char c) {
	}

	public void onEnd() {
	}

	public abstract boolean isAllowed(char c);

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		SpannableStringBuilder builder = null;
		int dstO;
		onStart();
		int dstN = 0;
		for (int i = start; i < end; i++) {
			char type = source.charAt(i);
			if (isAllowed(type)) {
				dstN++;
			} else {
				if (lenient) {
					dstN++;
				} else {
					if (builder == null) {
						builder = new SpannableStringBuilder(source, start, end);
						// On the first rejection the range is copied and dstN becomes the rejected
						// char's index in it. For example, with source "a1b" and digits refused,
						// dstN is 1, the "1" is deleted and the result is "ab".
						dstN = i - start;
					}
					builder.delete(dstN, dstN + 1);
				}
				onRejected(type);
			}
		}
		for (dstO = dend; dstO < dest.length(); dstO++) {
			char type = dest.charAt(dstO);
			if (!isAllowed(type)) {
				onRejected(type);
			}
		}
		onEnd();
		// Stays null when nothing was deleted, which tells Android to keep the source as typed.
		return builder;
	}
}
