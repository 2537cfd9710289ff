/*
 * Wraps the input connection that CustomEditText creates. After the wrapped finishComposingText
 * runs, it notifies the static CustomEditText.composingListener. Any exception from the listener
 * is logged and swallowed, so the input method still receives the wrapped result.
 */
package com.app.input;

import android.util.Log;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class ComposeWatcherConnection extends InputConnectionWrapper {

	final CustomEditText editor;

	public ComposeWatcherConnection(CustomEditText editor,
			InputConnection target, boolean mutable) {
		super(target, mutable);
		this.editor = editor;
	}

	@Override
	public boolean finishComposingText() {
		boolean result = super.finishComposingText();
		if (CustomEditText.composingListener != null) {
			try {
				CustomEditText.composingListener.onComposingFinished();
			} catch (Exception e) {
				Log.e("inputOver", "软键盘关闭处理异常");
			}
		}
		return result;
	}
}
