/*
 * Unit of deferred work that runOnMain wraps in a TaskRunner and hands to MainThreadRunner.
 */
package com.app.screen.base;

public abstract interface Task {
	public abstract void execute();
}
