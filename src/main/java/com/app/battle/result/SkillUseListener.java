/*
 * Handles a press on a skill slot. Outside use mode it opens a skill form dialog for the slot's
 * skill, flagged for the partner when phase is not 0. In use mode it checks the skill for the
 * acting side with checkActionUsable, selects it on success or shows a message, then resets the
 * active action list.
 */
package com.app.battle.result;

import com.app.battle.skill.SkillData;
import com.app.d.battle.ImageButton2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.SkillFormDialog;
import com.app.ui.dialog.SkillPanel;
import com.app.ui.dialog.TextDialog;

class SkillUseListener implements ArrowListener {
    final BattleScreen owner;
	private final ImageButton2 button;
	private final SkillPanel state;
	
	SkillUseListener(BattleScreen battle, ImageButton2 button, SkillPanel state) {
		this.owner = battle;
		this.button = button;
		this.state = state;
	}
	@Override
	public boolean onArrowEvent(Arrow arrow, int code) {
		if (button.canActivate(arrow)) {
			Object object = button.getData();
			if (object != null) {
				SkillData skill = (SkillData) object;
				if (!state.isUseMode()) {
					owner.effectPlayer = new SkillFormDialog(skill, (byte) 2, owner, owner.phase != 0);
					owner.effectPlayer.show();
				} else {
					// A skill with flags of 0 or less, enabled set, or a positive bonus is
					// skipped, though the event still counts as handled.
					if (skill.flags <= 0 || skill.enabled || skill.bonus > 0 ) return true;
					
					if (0 == owner.phase) {
						int reason = this.owner.checkActionUsable(skill, false);
						// 0 可用, 3/6 法力不足, 4/5 武器不匹配
						switch (reason) {
						case 0:
							this.owner.onActionSelected(skill, false);
							break;
						case 3:
						case 6:
							new TextDialog("法力不足", -1, null, -1).show();
							return true;
						case 4:
						case 5:
							new TextDialog("武器不匹配", -1, null, -1).show();
							return true;
						default:
							new TextDialog("该技能无法使用", -1, null, -1).show();
							return true;
						}
						
					} else {
						// For the partner, any non-zero reason shows the mana message, whatever
						// the code.
						int reason = this.owner.checkActionUsable(skill, true);
						if (reason == 0) {
							this.owner.onActionSelected(skill, true);
						} else {
							new TextDialog("法力不足", -1, null, -1).show();
						}
					}
					// Reached only after a success in phase 0 or after any partner check; the
					// phase-0 failure branches return before it.
					this.owner.activeActionList.reset();
				}
			}
		} else return false;
		return true;
	}
}
