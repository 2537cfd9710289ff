/*
 * Opens a RenameItemDialog built with the event type once the pressed button accepts the arrow
 * state, parenting it to the title page; it always returns false.
 */
package com.app.guild.ui;

import com.app.ui.dialog.RenameItemDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class TitleSelectListener implements ArrowListener {
    final GuildTitleScreen owner;
    private final ImageWidget button;

    TitleSelectListener(GuildTitleScreen container, ImageWidget name) {
        this.owner = container;
        this.button = name;
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        if (this.button.canActivate(state)) {
            RenameItemDialog titleDialog = new RenameItemDialog(type);
            titleDialog.setParent(this.owner);
            titleDialog.show();
        }
        return false;
    }
}
