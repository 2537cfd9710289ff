/*
 * Opens a GuildTextDialog for the owning GuildInfoScreen when its hot zone accepts the arrow
 * state, passing the event type narrowed to a byte; it always returns false.
 */
package com.app.guild.ui;

import com.app.ui.dialog.GuildTextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class GuildActionListener implements ArrowListener {
    final GuildInfoScreen owner;
    private final ImageWidget button;

    GuildActionListener(GuildInfoScreen container, ImageWidget widget) {
        this.owner = container;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        if (this.button.canActivate(state)) {
            new GuildTextDialog((byte) type, this.owner).show();
        }
        return false;
    }
}
