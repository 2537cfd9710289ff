/*
 * Task queued by BaseScreen.showView through runOnMain that adds a view to the screen's list and
 * then to the canvas, keeping both in step.
 */
package com.app.screen.base;

import com.app.main.MainCanvas;

class AddViewTask implements Task {
	final BaseScreen owner;
	private final android.view.View view;

	AddViewTask(BaseScreen owner, android.view.View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void execute() {
		this.owner.views.add(this.view);
		MainCanvas.getInstance().addView(this.view);
	}
}
