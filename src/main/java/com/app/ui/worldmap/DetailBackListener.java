/*
 * When its button is activated, sends key 16 to the detail screen's handleKey and then rebuilds
 * that screen's buttons. Returns false when the arrow does not activate the button.
 */
package com.app.ui.worldmap;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class DetailBackListener implements ArrowListener {

    private final ImageWidget button;
    final WorldMapScreen2 detail;

    DetailBackListener(WorldMapScreen2 detail, ImageWidget button) {
        this.detail = detail;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        if (this.button.canActivate(arrow)) {
            this.detail.handleKey(16);
            this.detail.buildButtons();
            return true;
        } else {
            return false;
        }
    }
}
