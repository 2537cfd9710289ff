/*
 * When its button is activated, sends key 16 to WorldMapScreen.handleKey, which hides the overview
 * and opens a new WorldMapScreen2; other arrows return false.
 */
package com.app.ui.worldmap;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class MapButtonListener implements ArrowListener {

    private final ImageWidget button;
    final WorldMapScreen map;

    MapButtonListener(WorldMapScreen map, ImageWidget button) {
        this.map = map;
        this.button = button;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        if (this.button.canActivate(arrow)) {
            this.map.handleKey(16);
            return true;
        } else {
            return false;
        }
    }
}
