/*
 * Draws the icon of the first stored medicine slot at the row's icon position in
 * MedicineSettingsScreen. Nothing is drawn while that slot is null, and the method returns false
 * in both cases.
 */
package com.app.pet.breed;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class MedicineRowPainter implements Overlay {
    final MedicineSettingsScreen owner;
    private final ItemSlot2 row;

    MedicineRowPainter(MedicineSettingsScreen screen, ItemSlot2 slotRow) {
        this.owner = screen;
        this.row = slotRow;
    }

    @Override
    public boolean drawOverlay(Graphics g, int i) {
        ItemSlot cell = this.owner.medicineSlots[0];
        if (cell == null) {
            return false;
        }
        cell.drawIcon(g, this.row.getIconX(), this.row.getIconY());
        return false;
    }
}
