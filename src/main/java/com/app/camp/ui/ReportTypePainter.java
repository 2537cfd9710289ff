/*
 * Paints the report type button as a framed box the size of the button. For index 0 it also draws
 * the current selectedTypeText and, 97 pixels in, the drop-down image.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

class ReportTypePainter implements Overlay {
    final ReportScreen screen;
    private final ImageWidget button;

    ReportTypePainter(ReportScreen screen, ImageWidget button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        UiHelper.drawFramedImage(g, this.button.getLeft(), this.button.getTop(), this.button.getWidth2(), this.button.getHeight2(), this.screen.images[2][0]);
        g.setColor(-1);
        if (index == 0) {
            g.drawString(this.screen.selectedTypeText, this.button.getLeft() + 5, this.button.getTop() + 1, 20);
            g.drawImage(this.screen.images[2][1], this.button.getLeft() + 97, this.button.getTop() + 3, 20);
        }
        return false;
    }
}
