/*
 * Opens the pet battle-mode picker when its button is activated. The owning PetDetailScreen
 * supplies the row labels, and the new dialog is stored on the owner so that the owner's notify
 * can refresh it after the server replies.
 */
package com.app.pet.breed;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.DoubleListDialog;

class BattleModeListener implements ArrowListener {
    final PetDetailScreen owner;
    private final ImageWidget button;

    BattleModeListener(PetDetailScreen screen, ImageWidget widget) {
        this.owner = screen;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        // Events the button does not accept pass through unconsumed, so other widgets can still
        // handle them.
        if (!this.button.canActivate(arrow)) {
            return false;
        }
        String[] icons = this.owner.getModeLabels();
        StringBuffer desc = new StringBuffer();
        desc.append("主动：你的宠物会自动攻击附近的怪物。").append("/m");
        desc.append("被动：你的宠物只有在被怪物攻击时会还击。").append("/m");
        desc.append("和平：你的宠物不进行任何攻击。");
        this.owner.dialog = new DoubleListDialog(icons, "/c宠物战斗模式设置", desc.toString(), this.owner, 300000);
        this.owner.dialog.show();
        return true;
    }
}
