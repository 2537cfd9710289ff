/*
 * Paints one CompactPopupMenu row. It picks the pressed or normal button image from the row's
 * selection state, then draws the row's wrapped RichText label left-aligned over it, shifted by
 * the scroll offset of the containing list.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CompactButtonPainter implements Overlay {
    final CompactPopupMenu owner;

    CompactButtonPainter(CompactPopupMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public boolean drawOverlay(Graphics g, int id)
    {
        // Pressed image group [1] for a selected row, normal group [0] otherwise.
        Image image = this.owner.rows[id - this.owner.firstIndex].isSelected() ? CompactPopupMenu.menuImages[1][0] : CompactPopupMenu.menuImages[0][0];
        ScrollableItemContainer list = (ScrollableItemContainer)this.owner.rows[id - this.owner.firstIndex].getParent();
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image's top-left sits at the row
        // position plus the list's scroll offset.
        g.drawImage(image, this.owner.rows[id - this.owner.firstIndex].getLeft() + list.offsetX, this.owner.rows[id - this.owner.firstIndex].getTop() + list.offsetY, 20);
        g.setFont(ScreenMetrics.font);
        // The label starts 10 px in and is centred vertically in the row, then lowered 2 px;
        // 16777215 is 0xFFFFFF, white.
        this.owner.labelImages[id - this.owner.firstIndex].drawLines(g, this.owner.rows[id - this.owner.firstIndex].getLeft() + list.offsetX + 10, this.owner.rows[id - this.owner.firstIndex].getTop() + list.offsetY + 2 + ((this.owner.rows[id - this.owner.firstIndex].getHeight2() - ScreenMetrics.fontHeight) / 2), 0, 1, ScreenMetrics.fontHeight, 16777215);
        return true;
    }
}
