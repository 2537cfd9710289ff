/*
 * Handler for the skill form's button with icon id 2. It hides the form, opens a BattleView built
 * from the form's skill and runs guide step 16 against that view. Unlike the network actions, it
 * neither pauses audio nor sets a callback.
 */
package com.app.ui.dialog;

import com.app.camp.ui.GuideController;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.BattleView;
import com.app.d.battle.ImageWidget;

class SkillInfoAction implements ArrowListener {
    final SkillFormDialog owner;
    private final ImageWidget infoButton;

    SkillInfoAction(SkillFormDialog owner, ImageWidget imageWidget) {
        this.owner = owner;
        this.infoButton = imageWidget;
    }

    @Override
    public boolean onArrowEvent(Arrow event, int keyState) {
        if (!this.infoButton.canActivate(event)) {
            return false;
        }
        BattleView battleInfo = new BattleView(this.owner.skill);
        this.owner.hide();
        battleInfo.show();
        GuideController.getInstance().runStep((byte) 16, battleInfo);
        return true;
    }
}
