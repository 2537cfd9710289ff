/*
 * Paints one gift row as a filled bar, brighter when the row is selected, with the gift's RichText
 * name on top. The name is looked up by the index the row was given.
 */
package com.app.camp.ui;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class GiftRowPainter implements Overlay {
    final GiftListScreen owner;
    private final ImageButton2 row;

    GiftRowPainter(GiftListScreen owner, ImageButton2 row)
    {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index)
    {
        ScrollableItemContainer list = (ScrollableItemContainer)this.row.getParent();
        if(this.row.isSelected()) {
            // The bar is inset 1 px at the top and 2 px shorter, leaving a gap between stacked 40
            // px rows.
            UiHelper.fillColorRect(g, this.row.getLeft() + list.getOffsetX(), this.row.getTop() + list.getOffsetY() + 1, this.row.getWidth2(), this.row.getHeight2() - 2, 4997670);
        }
        else {
            UiHelper.fillColorRect(g, this.row.getLeft() + list.getOffsetX(), this.row.getTop() + list.getOffsetY() + 1, this.row.getWidth2(), this.row.getHeight2() - 2, 2630435);
        }

        // The name starts 20 px into the row, centred vertically, in white; the index must be
        // within giftNames.
        this.owner.giftNames[index].drawLines(g, this.row.getLeft() + list.getOffsetX() + 20, this.row.getTop() + list.getOffsetY() + (this.row.getHeight2() - ScreenMetrics.fontHeight) / 2, 0, 1, ScreenMetrics.fontHeight, 16777215);
        return true;
    }
}
