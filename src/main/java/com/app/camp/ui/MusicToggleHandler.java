/*
 * Listener for the form's music row. When the button accepts the arrow event, it flips the music
 * player's enabled state and consumes the event. Otherwise it returns false and the event goes on
 * to other listeners.
 */
package com.app.camp.ui;

import com.app.font.MusicPlayer;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class MusicToggleHandler implements ArrowListener {
    private final ImageButton musicBtn;
    final SettingsForm owner;

    MusicToggleHandler(SettingsForm owner, ImageButton musicBtn) {
        this.owner    = owner;
        this.musicBtn = musicBtn;
    }

    @Override
    public boolean onArrowEvent(Arrow dir, int pressed) {
        if (this.musicBtn.canActivate(dir)) {
            MusicPlayer.getInstance().toggle();
            return true;
        }
        return false;
    }
}
