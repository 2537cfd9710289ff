/*
 * Handles a tap on one leader-panel button: a team leader sends the other of the two
 * GameConfig.mode values through GameMessageHandler, with the screen as reply listener, while
 * anyone else gets a not-leader notice.
 */
package com.app.camp.ui;

import com.app.settings.GameConfig;
import com.app.net.GameMessageHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class AllocationModeListener implements ArrowListener {
	final TeamScreen owner;

	private final ImageWidget slot;

	AllocationModeListener(TeamScreen own, ImageWidget slot) {
		this.owner = own;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow eventSource, int eventId) {
		boolean result = false;
		if (slot.canActivate(eventSource)) {
			if (owner.teamData.isSelfLeader()) {
				// Flips the mode: 0 becomes 1, and any other value becomes 0.
				int newMode = 0;
				if (GameConfig.mode == 0) {
					newMode = 1;
				} else {
					newMode = 0;
				}
				TeamScreen.pauseAudio();
				GameMessageHandler.getInstance().setListener(owner);
				GameMessageHandler.getInstance().sendBuy((byte) newMode);
			} else {
				owner.showDialog("你不是队长，无权进行这个操作",
						-1, 0);
			}
			result = true;
		}
		return result;
	}
}
