/*
 * Returns true for tab 6, and for every tab when the screen type is 6.
 */
package com.app.camp.ui;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class RankTabFilter implements Overlay {

    final RankScreen screen;

    RankTabFilter(RankScreen rankform) {
        screen = rankform;
    }

    @Override
    public boolean drawOverlay(Graphics g, int i) {
        return screen.type == 6 || i == 6;
    }
}
