/*
 * Hides the world map overview when its close button is activated; WorldMapScreen.hide disables
 * MainTask before hiding.
 */
package com.app.ui.worldmap;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class MapCloseListener implements ArrowListener {

    private final ImageButton dialog;
    final WorldMapScreen map;

    MapCloseListener(WorldMapScreen map, ImageButton dialog) {
        this.map = map;
        this.dialog = dialog;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        if (this.dialog.canActivate(arrow)) {
            this.map.hide();
            return true;
        } else {
            return false;
        }
    }
}
