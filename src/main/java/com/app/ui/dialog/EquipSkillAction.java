/*
 * Handler for the skill form button with icon id 3. On an accepted arrow event it pauses audio,
 * hides the form, registers the form as the BattleHandler callback and sends a short status
 * request carrying the skill id.
 */
package com.app.ui.dialog;

import com.app.net.BattleHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class EquipSkillAction implements ArrowListener {
    final SkillFormDialog owner;
    private final ImageWidget equipButton;

    EquipSkillAction(SkillFormDialog owner, ImageWidget imageWidget) {
        this.owner = owner;
        this.equipButton = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        if (!this.equipButton.canActivate(event)) {
            return false;
        }
        SkillFormDialog.pauseAudio();
        this.owner.hide();
        BattleHandler.getInstance().setCallback(this.owner);
        BattleHandler.getInstance().sendStatusShort(this.owner.skill.skillId);
        return true;
    }
}
