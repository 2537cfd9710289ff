/*
 * Starts a MediaPlayer as soon as its background preparation completes.
 */
package com.app.font;

import android.media.MediaPlayer;

class PreparedStarter implements MediaPlayer.OnPreparedListener {
    final MusicPlayer owner;

    PreparedStarter(MusicPlayer player) {
        this.owner = player;
    }

    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }
}
