/*
 * Callback given a key code and returning a boolean, as KeyHandler does for the retry dialog.
 */
package com.app.screen.base;

public abstract interface KeyListener {
	public abstract boolean onKey(int key);
}
