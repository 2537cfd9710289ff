package com.app.camp.ui;

import com.app.font.MusicPlayer;
import com.app.input.event.ArrowEvent;
import com.app.input.event.ClickListener;
import com.app.d.battle.ImageButton;

class MusicToggleHandler implements ClickListener {
    private final ImageButton musicBtn;
    final SettingsForm owner;

    MusicToggleHandler(SettingsForm owner, ImageButton musicBtn) {
        this.owner    = owner;
        this.musicBtn = musicBtn;
    }

    @Override
    public boolean onArrowEvent(ArrowEvent dir, int pressed) {
        if (this.musicBtn.canActivate(dir)) {
            // MusicTogglePainter reads isEnabled() each time it draws, so the tick follows this
            // toggle.
            MusicPlayer.getInstance().toggle();
            return true;
        }
        return false;
    }
}
