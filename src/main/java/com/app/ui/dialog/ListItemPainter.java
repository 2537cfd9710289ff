/*
 * Draws one grid item's label, taken from the owner's labels at index offsetX. The label is
 * shifted by the scroll container's offsetX and offsetY and centred vertically in a row of
 * lineHeight. A selected item first gets a filled highlight exactly as wide and tall as its text.
 * The owner's font is set while drawing and ScreenMetrics.font is restored afterwards.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageButton2;
import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ListItemPainter implements Overlay {

    final ListDialog owner;
    private final ImageButton2 item;

    ListItemPainter(final ListDialog listDialog, final ImageButton2 item) {
        this.owner = listDialog;
        this.item = item;
    }

    @Override
    public boolean drawOverlay(Graphics g, int offsetX) {
        g.setFont(this.owner.font);
        String item = this.owner.labels[offsetX];
        if (this.item.isSelected()) {
            int centeredOffset = this.item.getLeft() + this.owner.itemGroup.offsetX;
            // centeredOffset and selectedColor hold the highlight's x and y. The y value adds half
            // of the spare row height, and since lineHeight is the font height plus 10, that is
            // always 5.
            int selectedColor = this.item.getTop() + this.owner.itemGroup.offsetY + (this.owner.lineHeight - this.owner.font.getHeight()) / 2;
            UiHelper.fillColorRect(g, centeredOffset, selectedColor, this.owner.font.stringWidth(item), this.owner.font.getHeight(), 4997670);
        }
        g.setColor(16777215);
        // Drawn in white with anchor 20 (TOP | LEFT), at the same coordinates as the highlight, so
        // the text sits on the filled rectangle.
        g.drawString(item, this.item.getLeft() + this.owner.itemGroup.offsetX, this.item.getTop() + this.owner.itemGroup.offsetY + (this.owner.lineHeight - this.owner.font.getHeight()) / 2, 20);
        g.setFont(ScreenMetrics.font);
        return false;
    }
}
