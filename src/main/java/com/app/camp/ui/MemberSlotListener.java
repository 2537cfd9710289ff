/*
 * Opens the member action menu when a member slot is tapped, and treats the event id as the member
 * index.
 */
package com.app.camp.ui;

import com.app.team.TeamMember;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton2;

class MemberSlotListener implements ArrowListener {
	final TeamScreen owner;

	private final ImageButton2 slot;

	MemberSlotListener(TeamScreen own, ImageButton2 slot) {
		this.owner = own;
		this.slot = slot;
	}

	@Override
	public boolean onArrowEvent(Arrow eventSource, int eventId) {
		boolean result = false;
		if (slot.canActivate(eventSource)) {
			// Ids at or past the member count, as for the empty slots, open nothing, but the event
			// is still consumed.
			if (eventId < owner.teamData.getMemberCount()) {
				TeamMember member = owner.teamData.getMember(eventId);
				owner.showMemberMenu(member);
			}
			result = true;
		}
		return result;
	}
}
