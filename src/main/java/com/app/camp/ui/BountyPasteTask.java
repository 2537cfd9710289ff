/*
 * Copies the hero's copied name text into the bounty screen's target field, reached through the
 * handler's owner.
 */
package com.app.camp.ui;

import com.app.player.stats.Hero;
import com.app.screen.base.Task;

class BountyPasteTask implements Task {
    final BountyButtonHandler owner;

    BountyPasteTask(BountyButtonHandler handler) {
        this.owner = handler;
    }

    @Override
    public void execute() {
        owner.owner.nameInput.setText(Hero.getInstance().text);
    }

}
