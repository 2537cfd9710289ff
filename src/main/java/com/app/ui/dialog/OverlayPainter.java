/*
 * Overlay for the auto-potion dialog. It draws the icon of the dialog's second potion slot at the
 * icon position of the given slot info, and skips drawing when that slot is empty.
 */
package com.app.ui.dialog;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;
import javax.microedition.lcdui.Graphics;

class OverlayPainter implements Overlay {
    final AutoPotionDialog owner;
    private final ItemSlot2 info;

    OverlayPainter(AutoPotionDialog owner, ItemSlot2 slot) {
        this.owner = owner;
        this.info = slot;
    }

    @Override
    public boolean drawOverlay(Graphics g, int line) {
        ItemSlot slot = this.owner.potionSlots[1];
        if (slot != null) {
            slot.drawIcon(g, this.info.getIconX(), this.info.getIconY());
        }
        return false;
    }
}
