/*
 * Paints one skill slot: first the plain or selected frame, then either the skill's icon with its
 * level badge or, past the end of the icon list, the placeholder image.
 */
package com.app.pet.breed;

import com.app.font.UiHelper;
import com.app.pet.PetScene;
import com.app.battle.skill.SkillData;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

class SkillSlotDrawer implements Overlay {

	final SkillScreen owner;

	private final ImageWidget slot;

	SkillSlotDrawer(SkillScreen owner, ImageWidget widget) {
		this.owner = owner;
		this.slot = widget;
	}

	@Override
	public boolean drawOverlay(Graphics g, int index) {
        if (slot.isSelected()) {
            g.drawImage(owner.images[4][1], slot.getLeft(), slot.getTop(), 20);
        } else {
            g.drawImage(owner.images[4][0], slot.getLeft(), slot.getTop(), 20);
        }
		if (index < owner.skillIcons.length) {
			SkillData skill = PetScene.getInstance().props[index];
			g
					.drawImage(owner.skillIcons[index], slot.getLeft() + 7, slot
							.getTop()
							+ 7, 20);
			// A skill with both flags and level at 0 gets a 38 by 38 overlay drawn across its
			// icon.
			if (skill.flags == 0 && skill.level == 0) {
				UiHelper.drawCachedText(g, slot.getLeft() + 7, slot.getTop() + 7,
						38, 38, 0, 200);
			}
			// The badge shows flags and turns white once flags reach power.
			owner.drawLevelBadge(g, slot.getLeft() + 34, slot.getTop() + 38, skill.flags,
					skill.power);
		} else {
			g.drawImage(owner.images[7][0], slot.getLeft() + 7, slot.getTop()
					+ 7, 20);
		}
		return false;
	}
}
