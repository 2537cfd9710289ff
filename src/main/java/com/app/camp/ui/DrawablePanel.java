/*
 * A screen that delegates its drawing to an Overlay drawer at the stored layer, and counts as an
 * overlay only while visible is true; with no drawer set, it paints nothing.
 */
package com.app.camp.ui;

import com.app.screen.base.BaseScreen;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

public class DrawablePanel extends BaseScreen {
    protected Overlay drawer;
    protected int layer;
    protected boolean visible;

    @Override
    public void draw(Graphics graphics) {
        if (this.drawer != null) {
            this.drawer.drawOverlay(graphics, this.layer);
        }

    }
    @Override
    public boolean isOverlay() {
        return this.visible;
    }
}
