/*
 * Hides the world map detail screen when the arrow activates its close button and returns true;
 * other arrows return false and do nothing.
 */
package com.app.ui.worldmap;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class CloseDetailListener implements ArrowListener {

    private final ImageButton dialog;
    final WorldMapScreen2 detail;

    CloseDetailListener(WorldMapScreen2 detail, ImageButton dialog) {
        this.detail = detail;
        this.dialog = dialog;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        if (this.dialog.canActivate(arrow)) {
            this.detail.hide();
            return true;
        } else {
            return false;
        }
    }
}
