/*
 * Opens the leave-team confirmation for any player; the dialog carries result code 1, which
 * TeamScreen.onArrowEvent treats as confirming the leave.
 */
package com.app.camp.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class LeaveTeamListener implements ArrowListener {
	final TeamScreen owner;

	private final ImageWidget slot;

	LeaveTeamListener(TeamScreen own, ImageWidget slot) {
		this.owner = own;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow eventSource, int eventId) {
		boolean result = false;
		if (slot.canActivate(eventSource)) {
			owner.showDialog("确认要退出队伍?", 0, 1);
			result = true;
		}
		return result;
	}
}
