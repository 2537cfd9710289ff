/*
 * Draws one rebate row. The row frame is centred horizontally in the list area, with a second
 * frame on top when the button is selected. Three text columns come from the friends entry at
 * index. The vertical position follows the row list's scroll offset. Each string is centred on the
 * screen's matching column centre and vertically within the button height.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;

import javax.microedition.lcdui.Graphics;

class RebateRowPainter implements Overlay {
    final RebateScreen screen;
    private final ImageButton2 button;

    RebateRowPainter(RebateScreen screen, ImageButton2 button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        // The horizontal position is always computed from images[4][0]'s width, so both frames are
        // placed at the same x.
        g.drawImage(this.screen.images[4][0], this.screen.listArea.getX() + ((this.screen.listArea.getWidth() - this.screen.images[4][0].getWidth()) / 2), this.button.getTop() + this.screen.rowList.offsetY, 20);
        if (this.button.isSelected()) {
            g.drawImage(this.screen.images[4][1], this.screen.listArea.getX() + ((this.screen.listArea.getWidth() - this.screen.images[4][0].getWidth()) / 2), this.button.getTop() + this.screen.rowList.offsetY, 20);
        }
        // Each entry is an Object array whose slots 1 to 3 hold the strings for the player name,
        // rebate amount and rebate time columns.
        Object[] player = (Object[]) this.screen.friends.get(index);
        String name = (String) player[1];
        String relStr = (String) player[2];
        String secStr = (String) player[3];
        g.setColor(16777215);
        // Centring works like this: a 60-pixel name at centre 114 starts at 84.
        g.drawString(name, this.screen.columnCenters[0] - (ScreenMetrics.font.stringWidth(name) / 2), this.button.getTop() + this.screen.rowList.offsetY + ((this.button.getHeight2() - ScreenMetrics.fontHeight) / 2), 20);
        g.drawString(relStr, this.screen.columnCenters[1] - (ScreenMetrics.font.stringWidth(relStr) / 2), this.button.getTop() + this.screen.rowList.offsetY + ((this.button.getHeight2() - ScreenMetrics.fontHeight) / 2), 20);
        g.drawString(secStr, this.screen.columnCenters[2] - (ScreenMetrics.font.stringWidth(secStr) / 2), this.button.getTop() + this.screen.rowList.offsetY + ((this.button.getHeight2() - ScreenMetrics.fontHeight) / 2), 20);
        return true;
    }
}
