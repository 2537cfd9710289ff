/*
 * Handler that SkillFormDialog binds to icon ids 0 and 1. On an accepted arrow event it pauses
 * audio, registers the form as the BattleHandler callback and sends a short command with the skill
 * id. The form stays visible so that its notify can react to the reply.
 */
package com.app.ui.dialog;

import com.app.net.BattleHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class LearnSkillAction implements ArrowListener {
    final SkillFormDialog owner;
    private final ImageWidget learnButton;

    LearnSkillAction(SkillFormDialog owner, ImageWidget imageWidget) {
        this.owner = owner;
        this.learnButton = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        if (!this.learnButton.canActivate(event)) {
            return false;
        }
        SkillFormDialog.pauseAudio();
        BattleHandler.getInstance().setCallback(this.owner);
        BattleHandler.getInstance().sendShortCommand(this.owner.skill.skillId);
        return true;
    }
}
