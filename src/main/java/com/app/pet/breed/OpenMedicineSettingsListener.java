/*
 * Handles the first action button of PetDetailScreen. When the button accepts the event, it builds
 * a fresh MedicineSettingsScreen, which loads its slots from the scene, and shows it.
 */
package com.app.pet.breed;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class OpenMedicineSettingsListener implements ArrowListener {
    final PetDetailScreen owner;
    private final ImageWidget button;

    OpenMedicineSettingsListener(PetDetailScreen screen, ImageWidget widget) {
        this.owner = screen;
        this.button = widget;
    }

    @Override
    public boolean onArrowEvent(Arrow arrow, int i) {
        if (!this.button.canActivate(arrow)) {
            return false;
        }
        new MedicineSettingsScreen().show();
        return true;
    }
}
