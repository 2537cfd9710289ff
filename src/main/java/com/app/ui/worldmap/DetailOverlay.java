package com.app.ui.worldmap;

import com.app.font.UiHelper;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton;

import javax.microedition.lcdui.Graphics;

class DetailOverlay implements Overlay {

    private final ImageButton dialog;
    final WorldMapScreen2 detail;

    DetailOverlay(WorldMapScreen2 detail, ImageButton dialog) {
        this.detail = detail;
        this.dialog = dialog;
    }

    @Override
    public boolean drawOverlay(Graphics graphics, int layer) {
        // Draws over the dialog's bounds only while it is pressed, and returns false in every
        // case.
        if (this.dialog.isSelected()) {
            UiHelper.drawCachedText(graphics, this.dialog.x, this.dialog.y, this.dialog.w, this.dialog.h, 3223857, 120);
        }

        return false;
    }
}
