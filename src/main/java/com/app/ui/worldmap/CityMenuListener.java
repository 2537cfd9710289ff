/*
 * Opens a popup for a city button on the world map detail screen. When the arrow activates the
 * button, the city becomes the screen's selectedCity, and a PopupMenu is stored in the screen's
 * progressBar field, shown, and passed to GuideController step 52.
 */
package com.app.ui.worldmap;

import com.app.f.map.MapMeta;
import com.app.camp.ui.GuideController;
import com.app.camp.ui.PopupMenu;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class CityMenuListener implements ArrowListener {

    private final MapMeta city;
    private final ImageButton dialog;
    final WorldMapScreen2 detail;

    CityMenuListener(WorldMapScreen2 detail, ImageButton dialog, MapMeta city) {
        this.detail = detail;
        this.dialog = dialog;
        this.city = city;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int buttonId) {
        if (this.dialog.canActivate(arrow)) {
            this.detail.selectedCity = this.city;
            // A subtype 3 city gets only the introduction entry with 303; every other city also
            // gets the teleport entry and 302.
            if (this.city.subtype == 3) {
                this.detail.progressBar = new PopupMenu(new String[]{"介绍"}, this.detail, 303);
            } else {
                this.detail.progressBar = new PopupMenu(new String[]{"传送", "介绍"}, this.detail, 302);
            }

            this.detail.progressBar.show();
            GuideController.getInstance().runStep((byte)52, this.detail.progressBar);
            return true;
        } else {
            return false;
        }
    }
}
