/*
 * When activated, makes the chosen city both the selected and the focus city of the detail screen,
 * then sends key 5 to its handleKey and rebuilds its buttons.
 */
package com.app.ui.worldmap;

import com.app.f.map.MapMeta;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class TravelConfirmListener implements ArrowListener {

    private final ImageButton dialog;
    private final MapMeta city;
    final WorldMapScreen2 detail;

    TravelConfirmListener(WorldMapScreen2 detail, ImageButton dialog, MapMeta city) {
        this.detail = detail;
        this.dialog = dialog;
        this.city = city;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        if (this.dialog.canActivate(arrow)) {
            // Both fields are set before handleKey(5) runs, so the key is handled with the new
            // city already in place.
            this.detail.selectedCity = this.detail.focusCity = this.city;
            this.detail.handleKey(5);
            this.detail.buildButtons();
            return true;
        } else {
            return false;
        }
    }
}
