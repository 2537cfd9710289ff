/*
 * Callback taking an integer event code and an argument object.
 */
package com.app.ui;

public interface Listener {
	public void notify(int event, Object arg);
}
