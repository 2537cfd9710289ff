/*
 * An overlay for the detail screen that draws nothing and returns false from drawOverlay.
 */
package com.app.ui.worldmap;

import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class NullOverlay implements Overlay {

    final WorldMapScreen2 detail;

    NullOverlay(WorldMapScreen2 detail) {
        this.detail = detail;
    }

    @Override
    public boolean drawOverlay(Graphics graphics, int layer) {
        return false;
    }
}
