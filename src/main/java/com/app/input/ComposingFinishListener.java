/*
 * Callback that ComposeWatcherConnection runs after the input method finishes composing text.
 */
package com.app.input;

public interface ComposingFinishListener {
	void onComposingFinished();
}
