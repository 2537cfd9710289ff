/*
 * Draws a grey (0xAAAAAA) placeholder string while the owner's price is zero. The text is
 * right-aligned 10 pixels inside the right edge of priceField and placed 8 pixels below its top.
 * The colour is then reset to white and the method returns false.
 */
package com.app.ui.dialog;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class AmountHintPainter implements Overlay {

    final AmountDialog owner;

    AmountHintPainter(final AmountDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean drawOverlay(Graphics g, int offsetX) {
        String hint;
        g.setColor(11184810);
        if (this.owner.price == 0) {
            hint = "\u8bf7\u8f93\u5165\u91d1\u989d";
            String hintText = hint;
            g.drawString(hintText, this.owner.priceField.getLeft() + this.owner.priceField.getWidth2() - ScreenMetrics.font.stringWidth(hintText) - 10, this.owner.priceField.getTop() + 8, 20);
        }
        g.setColor(16777215);
        return false;
    }
}
