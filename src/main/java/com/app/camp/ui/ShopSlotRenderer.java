/*
 * Draws a PropertyScreen2 equipment slot chosen by the layer index into
 * EquipSlots.getInstance().getSlots(). An empty slot shows a placeholder, while a filled slot
 * shows its icon and, when the item can be used, an extra mark from the screen's config.
 */
package com.app.camp.ui;

import com.app.f.item.EquipSlots;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ShopSlotRenderer implements Overlay {

    final PropertyScreen2 outer;
    private final ItemSlot2 position;

    ShopSlotRenderer(PropertyScreen2 ss, ItemSlot2 item) {
        this.outer = ss;
        this.position = item;
    }

    @Override
    public boolean drawOverlay(Graphics buffer, int layer) {
        ItemSlot entry = EquipSlots.getInstance().getSlots()[layer];
        if (entry == null) {
            // Empty slot 11 uses images[7][0], and the others use effectImages.
            if (layer == 11) {
                buffer.drawImage(this.outer.images[7][0], this.position.getIconX(), this.position.getIconY(), 20);
            } else {
                // Empty slots 9 and 15 reuse the placeholders of 7 and 14, so layer 15 draws
                // effectImages[14].
                if (layer == 9) {
                    layer = 7;
                } else if (layer == 15) {
                    layer = 14;
                }
                buffer.drawImage(this.outer.effectImages[layer], this.position.getIconX(), this.position.getIconY(), 20);
            }
        } else {
            entry.drawIcon(buffer, this.position.getIconX(), this.position.getIconY());
            if (entry.item.canUseBy(EquipSlots.getInstance())) {
                // The mark is drawn 19 px right and down from the icon corner.
                this.outer.config.draw(buffer, this.position.getIconX() + 19, this.position.getIconY() + 19);
            }
        }
        // Always returns false.
        return false;
    }
}
