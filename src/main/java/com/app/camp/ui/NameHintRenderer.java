/*
 * Paints a tab's hint line near the bottom of the friend screen while that tab is selected. z
 * indexes the owner's two hint texts, so only 0 or 1 is valid.
 */
package com.app.camp.ui;

import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;

import javax.microedition.lcdui.Graphics;

class NameHintRenderer implements Overlay {

    final FriendScreen owner;

    private final ImageWidget tab;

    NameHintRenderer(FriendScreen screen, ImageWidget widget) {
        owner = screen;
        tab = widget;
    }

    @Override
    public boolean drawOverlay(Graphics g, int z) {
        if (tab.isSelected()) {
            g.setColor(0xff00);
            // Anchor 36 is BOTTOM|LEFT; x is computed so the text is centred on the 640-pixel
            // width.
            g.drawString(owner.texts[z],
                    (640 - ScreenMetrics.font.stringWidth(owner.texts[z])) / 2,
                    375, 36);
        }
        return false;
    }

}
