/*
 * Draws a bag slot's icon at the item area's position shifted by the panel list's scroll offset,
 * adds a marker image on occupied slots while the panel is dirty, and draws a fixed image for
 * indices past the bag's capacity. It always returns false, so callers that fall back on a false
 * overlay result still do their own drawing.
 */
package com.app.d.battle;

import javax.microedition.lcdui.Graphics;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.cache.PickCache;
import com.app.ui.Overlay;

class IconRenderer implements Overlay {

    final BagPanel panel;
    private final ItemCell itemArea;

    IconRenderer(BagPanel panel, ItemCell itemArea) {
        this.panel = panel;
        this.itemArea = itemArea;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        ItemSlot slot = ItemList.getInstance().getItem(index);
        if (slot != null) {
            slot.drawIcon(g, this.itemArea.getX() + this.panel.itemList.getOffsetX(), this.itemArea.getY() + this.panel.itemList.getOffsetY());
            if (this.panel.dirty) {
                // Slots are laid out in rows of eight.
                int row = index / 8;
                int column = index % 8;
                if (this.panel.occupied[row][column]) {
                    // The marker sits 23 pixels right and 3 down from the icon; anchor 20 is
                    // Graphics.TOP | Graphics.LEFT.
                    g.drawImage(this.panel.images[2][0], this.itemArea.getX() + this.panel.itemList.getOffsetX() + 23, this.itemArea.getY() + this.panel.itemList.getOffsetY() + 3,
                            20);
                }
            }
        } else if (index > ItemList.getInstance().capacity - 1) {
            g.drawImage(PickCache.getInstance().getImage("/image/bag/suo2.png"), this.itemArea.getX() + this.panel.itemList.getOffsetX(), this.itemArea.getY() + this.panel.itemList.getOffsetY(),
                    20);
        }
        return false;
    }
}
