/*
 * Handles a tap on one leader-panel button: a leader sends TeamPacketHandler a byte query with the
 * screen as listener, while others get a not-leader notice.
 */
package com.app.camp.ui;

import com.app.net.TeamPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class TeamSettingListener implements ArrowListener {
	final TeamScreen owner;

	private final ImageWidget slot;

	TeamSettingListener(TeamScreen own, ImageWidget slot) {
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
				// Sends 0 when distribution is 1 and 1 for any other value, so distribution 0 and
				// 2 both send 1.
				if (owner.teamData.distribution == 1) {
					TeamPacketHandler.getInstance().sendTeamByteQuery((byte) 0);
				} else {
					TeamPacketHandler.getInstance().sendTeamByteQuery((byte) 1);
				}
			} else {
				owner.showDialog("你不是队长，无权进行这个操作",
						-1, 0);
			}
			result = true;
		}
		return result;
	}
}
