/*
 * Opens the detail dialog for the talent whose tree cell was activated; TalentPanel attaches one
 * of these to each cell button.
 */
package com.app.camp.ui;

import com.app.battle.skill.SkillData;
import com.app.ui.dialog.SkillFormDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

/**
 * Opens the detail dialog of a tapped talent slot.
 * 点击天赋格子时打开详情对话框。
 */
class TalentActivateListener implements ArrowListener {
	private final ImageWidget button;
	final TalentPanel owner;
    	TalentActivateListener(final TalentPanel talentPanel, final ImageWidget button) {
        super();
        this.owner = talentPanel;
        this.button = button;
    }
    
    @Override
    public boolean onArrowEvent(final Arrow arrow, final int iconId) {
        if (this.button.canActivate(arrow)) {
            final SkillData skillData = owner.getSkillAt(iconId);
            new SkillFormDialog(skillData, (byte)0).show();
            return true;
        }
        return false;
    }
}
