/*
 * Key listener installed as the settings dialog's result listener; it consumes no key and always
 * returns false.
 */
package com.app.pet.breed;

import com.app.screen.base.KeyListener;

class NoOpItemFilter implements KeyListener {
    final MedicineSettingsScreen owner;

    NoOpItemFilter(MedicineSettingsScreen screen) {
        this.owner = screen;
    }

    @Override
    public boolean onKey(int i) {
        return false;
    }
}
