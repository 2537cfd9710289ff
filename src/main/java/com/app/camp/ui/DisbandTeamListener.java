/*
 * Handles a tap on one leader-panel button: a leader pauses audio, registers the screen as
 * TeamPacketHandler's listener and sends a team query, while others see a not-leader notice.
 */
package com.app.camp.ui;

import com.app.net.TeamPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class DisbandTeamListener implements ArrowListener {
	final TeamScreen owner;

	private final ImageWidget slot;

	DisbandTeamListener(TeamScreen own, ImageWidget slot) {
		this.owner = own;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow eventSource, int eventId) {
		boolean result = false;
		if (slot.canActivate(eventSource)) {
			if (owner.teamData.isSelfLeader()) {
				TeamScreen.pauseAudio();
				TeamPacketHandler.getInstance().setListener(owner);
				TeamPacketHandler.getInstance().sendTeamQuery();
			} else {
				owner.showDialog("你不是队长，无权进行这个操作",
						-1, 0);
			}
			// The event is consumed for leaders and non-leaders alike.
			result = true;
		}
		return result;
	}
}
