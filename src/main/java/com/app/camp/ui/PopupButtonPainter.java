/*
 * Paints one PopupMenu row: the pressed or normal button image, then the plain label centred on it
 * in a light yellow.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PopupButtonPainter implements Overlay {
    final PopupMenu owner;

    PopupButtonPainter(PopupMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean drawOverlay(Graphics g, int id)
    {
        // The row is found by id minus firstIndex; selected rows use the pressed image group [1].
        Image image = this.owner.rows[id - this.owner.firstIndex].isSelected() ? PopupMenu.menuImages[1][0] : PopupMenu.menuImages[0][0];
        ScrollableItemContainer list = (ScrollableItemContainer)this.owner.rows[id - this.owner.firstIndex].getParent();
        g.drawImage(image, this.owner.rows[id - this.owner.firstIndex].getLeft() + list.offsetX, this.owner.rows[id - this.owner.firstIndex].getTop() + list.offsetY, 20);
        // RGB 230, 227, 169 gives the labels their light yellow.
        g.setColor(230, 227, 169);
        g.setFont(ScreenMetrics.font);
        // Horizontal centring uses the row width minus the measured label width; vertically it
        // centres on fontHeight, then lowers the text 2 px.
        g.drawString(this.owner.labels[id - this.owner.firstIndex], this.owner.rows[id - this.owner.firstIndex].getLeft() + list.offsetX + ((this.owner.rows[id - this.owner.firstIndex].getWidth2() - ScreenMetrics.font.stringWidth(this.owner.labels[id - this.owner.firstIndex])) / 2), this.owner.rows[id - this.owner.firstIndex].getTop() + list.offsetY + 2 + ((this.owner.rows[id - this.owner.firstIndex].getHeight2() - ScreenMetrics.fontHeight) / 2), 20);
        return true;
    }
}
