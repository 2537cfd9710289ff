/*
 * Paints the music row: a yellow prompt string, then images[8][0] to its right. images[7][0] is
 * drawn over it only while music is enabled, so a toggle made by the handler appears on the next
 * repaint.
 */
package com.app.camp.ui;

import com.app.font.MusicPlayer;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton;

import javax.microedition.lcdui.Graphics;

class MusicTogglePainter implements Overlay {
    final SettingsForm owner;
    private final ImageButton musicBtn;

    MusicTogglePainter(SettingsForm owner, ImageButton musicBtn) {
        this.owner   = owner;
        this.musicBtn = musicBtn;
    }

    @Override
    public boolean drawOverlay(Graphics gfx, int pass) {
        gfx.setColor(0xFFF3A4);
        // The prompt is centred vertically in the button height; anchor 20 means TOP|LEFT.
        gfx.drawString("是否开启背景音乐",
            this.musicBtn.x,
            this.musicBtn.y + (this.musicBtn.h - ScreenMetrics.fontHeight) / 2, 20);
        // The x position is measured with ScreenMetrics.font, so the gap stays 10 pixels past the
        // prompt only if that font is the one set on gfx.
        gfx.drawImage(this.owner.images[8][0],
            this.musicBtn.x + ScreenMetrics.font.stringWidth(
                "是否开启背景音乐") + 10,
            this.musicBtn.y + (this.musicBtn.h
                - this.owner.images[8][0].getHeight()) / 2, 20);
        if (MusicPlayer.getInstance().isEnabled()) {
            // Placed 2 pixels further right than images[8][0] and centred on its own height, so it
            // lines up over that image.
            gfx.drawImage(this.owner.images[7][0],
                this.musicBtn.x + ScreenMetrics.font.stringWidth(
                    "是否开启背景音乐") + 12,
                this.musicBtn.y + (this.musicBtn.h
                    - this.owner.images[7][0].getHeight()) / 2, 20);
        }
        return true;
    }
}
