/*
 * Paints one row of the charm list as an overlay. It draws a dark background bar, then either a
 * placeholder label or the equipped item's icon and its name in the item's quality colour. Every
 * position combines the shared cell's geometry with the panel's player list scroll offsets, so the
 * row moves with the list; the row index arrives as i.
 */
package com.app.camp.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.f.item.LimitedItemList;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ItemSlotPainter implements Overlay {
    final CharmPanel panel;
    private final ItemCell cell;

    ItemSlotPainter(CharmPanel panel, ItemCell cell) {
        this.panel = panel;
        this.cell = cell;
    }

    @Override
    public boolean drawOverlay(Graphics g, int i) {
        g.setColor(40, 35, 35);
        // The bar is shifted right by ItemSlot2.getWidth4() and drawn two pixels shorter than the
        // cell, leaving a gap between rows.
        g.fillRect((this.cell.getLeft() + ItemSlot2.getWidth4()) + panel.playerList.offsetX, this.cell.getTop() + panel.playerList.offsetY, panel.listRect.getWidth(), this.cell.getHeight2() - 2);
        // Slots past the last equipped item show the "equip charm" label
        if (i > LimitedItemList.getLimitedInstance().size - 1) {
            g.setColor(16777215);
            // Text is vertically centred in the slot height: for a slot height of 40 and a font
            // height of 20, the text top sits 10 pixels down. Anchor 20 is TOP|LEFT.
            g.drawString("装备护符", this.cell.getLeft() + this.cell.getWidth2() + 3 + panel.playerList.offsetX, this.cell.getTop() + panel.playerList.offsetY + ((ItemSlot2.getHeight4() - ScreenMetrics.fontHeight) / 2), 20);
        } else {
            // This branch runs only when i is below the list size, so the slot array index stays
            // in range.
            ItemSlot entry = ((LimitedItemList) LimitedItemList.getLimitedInstance()).getSlots()[i];
            entry.drawIcon(g, this.cell.getX() + panel.playerList.getOffsetX(), this.cell.getY() + panel.playerList.getOffsetY());
            // The item's quality value indexes the style colour table, so it must lie within that
            // table.
            g.setColor(ItemStyles.colors[entry.item.quality]);
            g.drawString(entry.item.name, this.cell.getLeft() + this.cell.getWidth2() + 3 + panel.playerList.offsetX, this.cell.getTop() + panel.playerList.offsetY + ((ItemSlot2.getHeight4() - ScreenMetrics.fontHeight) / 2), 20);
        }
        return false;
    }
}
