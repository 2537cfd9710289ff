/*
 * Draws each member card of the team grid as its icon renderer. It paints a frame, then either the
 * member's name, avatar, level and title or, for an empty slot, a grey hint, and last a selection
 * frame when the slot is selected. All state comes from the owning TeamScreen: its image table,
 * member data, hint strings and the member list's scroll offset.
 */
package com.app.camp.ui;

import com.app.team.TeamMember;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;

import javax.microedition.lcdui.Graphics;

/**
 * Paints one member slot. Every position except the leader badge's x adds the list's scroll
 * offset, so the art moves with scrolling. slotIndex is the slot position; slots at or past the member
 * count show the not-joined hint.
 */
class MemberSlotPainter implements Overlay {
	final TeamScreen owner;

	private final ImageButton2 slot;

	MemberSlotPainter(TeamScreen own, ImageButton2 slot) {
		this.owner = own;
		this.slot = slot;
	}

	@Override
	public boolean drawOverlay(Graphics g, int slotIndex) {
		g.drawImage(
				owner.slotImages[2][0],
				slot.getLeft() + owner.memberList.offsetX,
				slot.getTop() + owner.memberList.offsetY,
				Graphics.TOP | Graphics.LEFT);
		if (slotIndex < owner.teamData.getMemberCount()) {
			TeamMember member = owner.teamData.getMember(slotIndex);

			g.drawImage(
					owner.slotImages[5][0],
					slot.getLeft()
							+ owner.memberList.offsetX + 4,
					slot.getTop()
							+ owner.memberList.offsetY + 33,
					Graphics.TOP | Graphics.LEFT);

			g.setColor(UiHelper.getColorOfLevel(member.position));
			// The name is centred across the slot width and vertically within the 29-pixel top
			// band; with a 16-pixel font it sits (29-16)/2 = 6 pixels below the slot top.
			g.drawString(
					member.name,
					slot.getLeft() + owner.memberList.offsetX
							+ (slot.getWidth2() - ScreenMetrics.font.stringWidth(member.name))
							/ 2,
					slot.getTop()
							+ owner.memberList.offsetY + (29 - ScreenMetrics.fontHeight) / 2,
					Graphics.TOP | Graphics.LEFT);
			g.drawImage(
					member.avatarImage,
					slot.getLeft()
							+ owner.memberList.offsetX + 7,
					slot.getTop()
							+ owner.memberList.offsetY + 36,
					Graphics.TOP | Graphics.LEFT);
			int textColor = 0xFFFFFF;
			String infoText = member.title;
			// Status 0 marks an offline member: the avatar gets a shaded bar, and the title is
			// replaced by the offline label in grey.
			if (member.status == 0) {
				UiHelper.drawBarWithColor(
						g,
						slot.getLeft()
								+ owner.memberList.offsetX + 7,
						slot.getTop()
								+ owner.memberList.offsetY + 36,
						member.avatarImage.getWidth(),
						member.avatarImage.getHeight(), 200);
				infoText = "离线";
				textColor = 0xAAAAAA;
			}
			g.setColor(textColor);
			// Level and info text use font 16 and are right-aligned at x+124, with the level
			// hanging from y+35 and the info text resting on y+76.
			g.setFont(FontCache.getFont(16));
			g.drawString(
					member.level + "级", slot.getLeft()
							+ owner.memberList.offsetX
							+ 124, slot.getTop()
							+ owner.memberList.offsetY + 35,
					Graphics.TOP | Graphics.RIGHT);
			g.drawString(
					infoText,
					slot.getLeft() + owner.memberList.offsetX + 124,
					slot.getTop()
							+
							owner.memberList.offsetY + 76,
							Graphics.BOTTOM | Graphics.RIGHT);
			if (member.leaderFlag == 1) {
				g.drawImage(
						owner.slotImages[2][1],
						slot.getLeft() + 6,
						slot.getTop()
								+ owner.memberList.offsetY + 5,
						Graphics.TOP | Graphics.LEFT);
			}
			// Restores the shared font, because the next slot measures its name with
			// ScreenMetrics.font.
			g.setFont(ScreenMetrics.font);
		} else {
			g.setColor(0xAAAAAA);
			g.drawString(
					owner.hints[1],
							slot.getLeft() + owner.memberList.offsetX
							+ (slot.getWidth2() - ScreenMetrics.font.stringWidth(owner.hints[1]))
							/ 2,
							slot.getTop()
							+ owner.memberList.offsetY
							+ (slot.getHeight2() - ScreenMetrics.fontHeight) / 2
							+ 5, Graphics.TOP | Graphics.LEFT);
		}
		// Drawn last so that the selection frame sits on top of the card contents.
		if (slot.isSelected()) {
			g.drawImage(
					owner.slotImages[4][0],
					slot.getLeft()
							+ owner.memberList.offsetX + 4,
					slot.getTop()
							+ owner.memberList.offsetY + 29,
					Graphics.TOP | Graphics.LEFT);
		}
		return true;
	}
}
