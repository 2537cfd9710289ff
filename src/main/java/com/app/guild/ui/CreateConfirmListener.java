/*
 * Handles a press of the guild creation confirm button: once the button accepts the arrow state,
 * it mutes audio, routes the next server reply to the owning GuildCreateScreen and sends the
 * Hero's target type and subtype with the typed guild name.
 */
package com.app.guild.ui;

import com.app.player.stats.Hero;
import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CreateConfirmListener implements ArrowListener {
    final GuildCreateScreen owner;
    private final ImageWidget button;

    CreateConfirmListener(GuildCreateScreen container, ImageWidget widget) {
        this.owner = container;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow state, int type) {
        if (this.button.canActivate(state)) {
            BaseScreen.pauseAudio();
            // Registered before sending so the reply lands in GuildCreateScreen.notify, which
            // resumes audio.
            PacketHandler.getInstance().setCallback(this.owner);
            PacketHandler.getInstance().sendBytePairText(Hero.getInstance().getTargetType(), Hero.getInstance().getTargetSubtype(), this.owner.nameInput.getText().toString());
        }
        return false;
    }
}
