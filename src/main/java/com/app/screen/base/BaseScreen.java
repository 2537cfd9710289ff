/*
 * Base for screens that sit in ScreenManager's stack and may own Android views layered over the
 * canvas. show and hide set the shown flag, sync the views and push or remove the screen; hide
 * also gives the new top screen its views back. Canvas changes and most list changes are queued
 * through runOnMain as Task objects, but addView edits the list directly.
 */
package com.app.screen.base;

import com.app.camp.ui.BattleResultScreen;
import com.app.camp.ui.FriendScreen;
import com.app.camp.ui.HistoryScreen;
import com.app.camp.ui.OwnerScreen;
import com.app.camp.ui.PropertyPanel;
import com.app.camp.ui.RebateScreen;
import com.app.camp.ui.ReportScreen;
import com.app.camp.ui.SceneScreen;
import com.app.font.MainThreadRunner;
import com.app.main.MainCanvas;
import com.app.screen.Displayable2;
import com.app.screen.ScreenManager;
import com.app.state.ActionState;

import java.util.ArrayList;

public abstract class BaseScreen implements Displayable2 {

	final int keyMap[] = new int[] { 1, 0, 3, 2 };

	public static void runOnMain(Task task) {
		MainThreadRunner.getInstance().runOnMainThread(new TaskRunner(task));
	}

	ArrayList views;
	private boolean shown;

	/**
	 * First clears all canvas views if shouldRemoveViews is true and either OwnerScreen is hidden
	 * or one of the listed panels is active; with OwnerScreen shown and none of them active, other
	 * screens' views are left. Then it queues a ShowViewsTask if this screen has a view list.
	 */
	private void updateViews(boolean show) {
		if (shouldRemoveViews()) {
			if (!OwnerScreen.getInstance().isShown()) {
				MainCanvas.getInstance().removeViewAll();
			} else if (PropertyPanel.active
					|| ReportScreen.visible || FriendScreen.sceneActive
					|| HistoryScreen.visible
					|| RebateScreen.visible
					|| BattleResultScreen.visible) {
				MainCanvas.getInstance().removeViewAll();
			}
		}
		if (this.views != null) {
			runOnMain(new ShowViewsTask(this, show));
		}
	}

	/**
	 * These only show or hide the SceneScreen singleton.
	 */
	public static void pauseAudio() {
		SceneScreen.getInstance().show();
	}

	public static void resumeAudio() {
		SceneScreen.getInstance().hide();
	}

	/**
	 * This screen's views are taken down and the screen is removed before the new top gets its
	 * views back. The cast means a non-BaseScreen Displayable2 on top would throw
	 * ClassCastException.
	 */
	public void hide() {
		this.shown = false;
		updateViews(false);
		ScreenManager.getInstance().remove(this);
		Displayable2 top = ScreenManager.getInstance().top();
		if (top != null) {
			BaseScreen last = (BaseScreen) top;
			last.updateViews(true);
		}
	}

	/**
	 * Only records the view for later show calls; unlike showView, it does not put it on the
	 * canvas now. A view already in the list by identity is ignored.
	 */
	public void addView(android.view.View view) {
		if (this.views == null) {
			this.views = new ArrayList();
		}
		if (!containsView(view)) {
			this.views.add(view);
		}
	}

	@Override
	public void onCommand(ActionState action) {
	}

	/**
	 * Queued only when the list is non-empty; the task removes the view from the canvas even if
	 * this screen never held it.
	 */
	public void removeView(android.view.View view) {
		if (this.views != null && this.views.size() > 0) {
			runOnMain(new RemoveViewTask(this, view));
		}
	}

	/**
	 * Changes only the flag, without touching views or the stack.
	 */
	public void setShown(boolean show) {
		this.shown = show;
	}

	public void show() {
		this.shown = true;
		updateViews(true);
		ScreenManager.getInstance().push(this);
	}

	/**
	 * The list is created now so that the queued AddViewTask has a list to add to.
	 */
	public void showView(android.view.View view) {
		if (this.views == null) {
			this.views = new ArrayList();
		}
		if (!containsView(view)) {
			runOnMain(new AddViewTask(this, view));
		}
	}

	/**
	 * Matches by identity, not equals.
	 */
	protected boolean containsView(android.view.View view) {
		if (this.views != null && this.views.size() > 0) {
			for (Object v : this.views) {
				if (v == view) {
					return true;
				}

			}
		}

		return false;
	}

	@Override
	public boolean isOverlay() {
		return false;
	}

	@Override
	public boolean isShown() {
		return this.shown;
	}

	/**
	 * Subclasses can return false so that showing or hiding them leaves other screens' canvas
	 * views in place.
	 */
	protected boolean shouldRemoveViews() {
		return true;
	}
}
