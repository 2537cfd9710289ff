/*
 * Turns an idle arrow inside one of BattleControls' buttons into a MainScene menu action, chosen
 * from the button's slot through skillIdFor.
 */
package com.app.d.battle;

import com.app.camp.ui.MainScene;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SkillButtonListener implements ArrowListener {
	final BattleControls controls;
    private final ImageWidget button;
    private final int index;

    SkillButtonListener(BattleControls outerInstance, ImageWidget button, int index) {
    	this.controls = outerInstance;
        this.button = button;
        this.index = index;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int childCount) {
        if (arrow.isIdle() && this.button.isInside(arrow)) {
            // Slot 3, for example, runs action 9.
            MainScene.getInstance().handleMenuAction(controls.skillIdFor(this.index));
            return true;
        }
        return false;
    }
}
