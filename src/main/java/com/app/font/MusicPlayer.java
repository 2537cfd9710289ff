/*
 * Plays looping background music from app assets through one MediaPlayer, and keeps an enabled
 * flag in a stored record. The flag is read when the player is built, with a value of 1 stored if
 * the record is absent, and it is written back on every toggle. Asking for the track that is
 * already loaded resumes it. Any other track releases the old player and prepares a new one in the
 * background, and PreparedStarter starts it once it is ready.
 */
package com.app.font;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.app.camp.ui.MapView;
import com.app.storage.RecordStorage;
import com.app.main.MainActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MusicPlayer {
    private Map cache;
    private MediaPlayer player;
    private String currentTrack = "";
    private byte enabled = 1;
    private static MusicPlayer instance;

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }

        return instance;
    }

    private MusicPlayer() {
        this.loadSettings();
    }

    private void startPlayback(String track, boolean loop) {
        // While disabled, any current player is released instead of being started.
        if (this.enabled == 0) {
            this.stop();
        } else if (track.equals(this.currentTrack) && this.player != null) {
            this.resume();
        } else {
            this.stop();
            this.currentTrack = track;
            this.player = new MediaPlayer();

            try {
                AssetFileDescriptor afd = MainActivity.getInstance().getAssetManager().openFd(track);
                try {
                    // The offset and length pick out this asset's bytes within the file the
                    // descriptor refers to.
                    this.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.player.setOnPreparedListener(new PreparedStarter(this));
            this.player.setLooping(loop);
            // Preparation runs in the background, so playback begins later in
            // PreparedStarter.onPrepared.
            this.player.prepareAsync();
        }

    }

    private void loadSettings() {
        this.cache = new HashMap();
        byte[] val = RecordStorage.getInstance().readRecord("GAME_MUSIC_FLAG");
        if (val == null) {
            byte[] v = new byte[]{1};
            RecordStorage.getInstance().addRecord("GAME_MUSIC_FLAG", v);
        } else {
            // Only the first byte of the stored record is used as the flag.
            this.enabled = val[0];
        }

    }

    public void play(String track) {
        this.startPlayback(track, true);
    }

    public void stop() {
        if (this.player != null) {
            this.player.stop();
            this.player.release();
            // Clearing the name makes the next play of the same track load it afresh.
            this.currentTrack = "";
            this.player = null;
        }

    }

    public void pause() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
        }

    }

    public void resume() {
        if (this.enabled != 0 && this.player != null) {
            this.player.start();
        }

    }

    public void toggle() {
        if (this.enabled == 0) {
            this.enabled = 1;
        } else {
            this.enabled = 0;
        }

        if (this.enabled == 0) {
            // Turning music off only pauses the player, so turning it back on with the same map's
            // track takes the resume path in startPlayback.
            this.pause();
        } else {
            this.play("sound/music/" + MapView.getInstance().mapInfo.footer);
        }

        byte[] v = new byte[]{this.enabled};
        RecordStorage.getInstance().updateRecord("GAME_MUSIC_FLAG", v);
    }

    public boolean isEnabled() {
        return this.enabled == 1;
    }
}
