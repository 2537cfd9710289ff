/*
 * Handles a tap on a button owned by a GuildTitleScreen. It registers a new PermissionScreen to
 * receive the reply, then sends a request keyed by the settings table entry at the event index.
 */
package com.app.guild.ui;

import com.app.data.record.SettingsTable;
import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class GuildOpenListener implements ArrowListener {

    final GuildTitleScreen owner;

    private final ImageWidget button;

    GuildOpenListener(GuildTitleScreen owner, ImageWidget button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int index) {
        // Nothing is sent unless the button accepts this arrow event, and the method returns false
        // either way.
        if(this.button.canActivate(arrow)) {
            PermissionScreen permissionScreen = new PermissionScreen();
            BaseScreen.pauseAudio();
            PacketHandler.getInstance().setCallback(permissionScreen);
            PacketHandler.getInstance().sendByteOp50(SettingsTable.getInstance().keys[index]);
        }

        return false;
    }
}
