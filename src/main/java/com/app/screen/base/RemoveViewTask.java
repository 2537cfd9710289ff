/*
 * Task queued by BaseScreen.removeView through runOnMain that removes a view from the screen's
 * list and then from the canvas.
 */
package com.app.screen.base;

import com.app.main.MainCanvas;

class RemoveViewTask implements Task {
	final BaseScreen owner;
	private final android.view.View view;

	RemoveViewTask(BaseScreen owner, android.view.View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void execute() {
		this.owner.views.remove(this.view);
		MainCanvas.getInstance().removeView(this.view);
	}
}
