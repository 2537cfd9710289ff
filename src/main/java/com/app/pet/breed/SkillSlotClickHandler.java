/*
 * Click handler for one skill slot. If the slot is activated and its id has no entry in the
 * scene's props, it opens a confirmation dialog stored as the owner's pendingDialog. Otherwise it
 * opens a SkillFormDialog for that skill.
 */
package com.app.pet.breed;

import com.app.pet.PetScene;
import com.app.battle.skill.SkillData;
import com.app.ui.dialog.SkillFormDialog;
import com.app.ui.dialog.TextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class SkillSlotClickHandler implements ArrowListener {

	final SkillScreen owner;

	private final ImageWidget slot;

	SkillSlotClickHandler(SkillScreen owner, ImageWidget widget) {
		this.owner = owner;
		this.slot = widget;
	}

	@Override
	public boolean onArrowEvent(Arrow as, int id) {
		boolean handled = true;
		if (slot.canActivate(as)) {
			// Ids past the last props index have no skill; e.g. with 4 props, id 4 exceeds 3 and
			// takes this branch.
			if (id > PetScene.getInstance().props.length - 1) {
				owner.pendingDialog = new TextDialog(
						"\u8be5\u6280\u80fd\u672a\u638c\u63e1\uff0c\u662f\u5426\u8fdb\u884c\u9886\u609f\uff1f(\u9886\u609f\u9700\u898150\u91d1\u5e01\uff0c\u6210\u529f\u540e\u83b7\u5f9750\u6d88\u8d39\u70b9\u6570)",
						0, owner, 201);
				owner.pendingDialog.show();
			} else {
				SkillData skill = PetScene.getInstance().props[id];

				new SkillFormDialog(skill, (byte) 3).show();
			}
		} else {
			handled = false;
		}
		return handled;
	}
}
