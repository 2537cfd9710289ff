/*
 * Task queued by updateViews that walks the owner's view list in order, adding each view to the
 * canvas when showing and removing it when hiding. It reads the list when it runs, not when it is
 * queued.
 */
package com.app.screen.base;

import com.app.main.MainCanvas;

class ShowViewsTask implements Task {
	final BaseScreen owner;
	private final boolean show;

	ShowViewsTask(BaseScreen owner, boolean show) {
		this.owner = owner;
		this.show = show;
	}

	@Override
	public void execute() {
		for (int i = 0; i < owner.views.size(); i = i + 1) {
			if (this.show) {
				MainCanvas.getInstance().addView(
						(android.view.View) owner.views.get(i));
			} else {
				MainCanvas.getInstance().removeView(
						(android.view.View) owner.views.get(i));
			}
		}
	}
}
