/*
 * Paints the two filter buttons of the trade search screen from fields of the shared TradeScreen.
 * Each gets a framed backdrop from image row 7, then index 0 shows the current type label and
 * index 1 shows the quality label as rich text. Both are followed by the same small image at a
 * fixed offset. Whatever the pickers last wrote to the screen is what appears.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

class ColorButtonPainter implements Overlay {
    final TradeScreen screen;

    ColorButtonPainter(TradeScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }
    private final ImageWidget button;

    @Override
    public boolean drawOverlay(Graphics g, int buttonIndex) {
        UiHelper.drawFramedImage(g, this.button.getLeft(), this.button.getTop(), this.button.getWidth2(), this.button.getHeight2(), this.screen.images[7][0]);
        // As an int colour, -1 has all low 24 bits set, which is white; the 16777215 passed to
        // drawLines below is the same 0xFFFFFF white.
        g.setColor(-1);
        if (buttonIndex == 0) {
            g.drawString(this.screen.typeLabel, this.button.getLeft() + 5, this.button.getTop() + 3, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.screen.images[7][1], this.button.getLeft() + 97, this.button.getTop() + 3, Graphics.TOP | Graphics.LEFT);
        } else if (buttonIndex == 1) {
            // The rich label is drawn only once colorLabel is non-empty and titleLabel has been
            // built by initLabels, reset or a quality pick.
            if (this.screen.colorLabel.length() > 0 && this.screen.titleLabel != null) {
                this.screen.titleLabel.drawLines(g, this.button.getLeft() + 5, this.button.getTop() + 3, 0, 1, ScreenMetrics.fontHeight, 16777215);
            }

            g.drawImage(this.screen.images[7][1], this.button.getLeft() + 97, this.button.getTop() + 3, Graphics.TOP | Graphics.LEFT);
        }

        return false;
    }
}
