/*
 * Adapts a Task to Runnable so MainThreadRunner can run it; run only calls execute.
 */
package com.app.screen.base;

class TaskRunner implements Runnable {
	private final Task task;

	TaskRunner(Task task) {
		this.task = task;
	}

	@Override
	public void run() {
		this.task.execute();
	}
}
