/*
 * Paints one row of the drop-item list: a dark strip to the right of the icon, the item's icon,
 * and its name, coloured by quality and centred vertically in the row. Every position adds the
 * list's scroll offsets. A null slot paints nothing, and the method returns false in every case.
 */
package com.app.ui.dialog;

import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ItemRowRenderer implements Overlay {
    final DropItemDialog owner;
    private final ItemCell row;

    ItemRowRenderer(DropItemDialog owner, ItemCell row) {
        this.owner = owner;
        this.row = row;
    }

    @Override
    public boolean drawOverlay(Graphics g, int index) {
        // index is the row's icon id, set in buildPanel to its position in effects.
        ItemSlot item = (this.owner.info.effects)[index];
        if (item != null) {
            g.setColor(40, 35, 35);
            g.fillRect(this.row.getLeft() + ItemSlot2.getWidth4() + this.owner.itemList.offsetX, this.row.getTop() + this.owner.itemList.offsetY, 198, this.row.getHeight2() - 2);
            item.drawIcon(g, this.row.getX() + this.owner.itemList.offsetX, this.row.getY() + this.owner.itemList.offsetY);
            g.setColor(ItemStyles.colors[item.item.quality]);
            g.drawString(item.item.name, this.row.getLeft() + this.row.getWidth2() + 3 + this.owner.itemList.offsetX, this.row.getTop() + this.owner.itemList.offsetY + (ItemSlot2.getHeight4() - ScreenMetrics.fontHeight) / 2, 20);
        }

        return false;
    }


}
