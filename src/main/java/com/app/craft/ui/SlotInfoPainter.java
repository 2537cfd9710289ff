/*
 * Paints the craft-item cell from the screen's craftItem on every paint, so changing that field is
 * enough to change what the cell shows.
 */
package com.app.craft.ui;

import com.app.font.RichText;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the craft-item cell: the item's icon and its name in its grade colour, or a prompt when
 * nothing is chosen.
 */
class SlotInfoPainter implements Overlay {
    final CraftScreen2 screen;
    private final ItemCell slot;

    SlotInfoPainter(CraftScreen2 screen, ItemCell slot) {
        this.screen = screen;
        this.slot = slot;
    }

    public boolean drawOverlay(Graphics graphics, int index) {
        // 有合成物品时把物品图标画在合成物品格子，并且显示物品名称
        if (this.screen.craftItem != null) {
            this.screen.craftItem.drawIcon(graphics, slot.getX(), slot.getY());
            graphics.setFont(FontCache.getFont(15));
            // The name sits one slot width plus 5 to the right of the icon. Its colour is looked
            // up in ItemStyles.colors by the item's grade, which must be a valid index there.
            RichText.create(this.screen.craftItem.item.coloredName(), 200).drawLines(graphics, slot.getX() + ItemSlot2.getWidth4() + 5, slot.getY() + 10, 0, 1, ScreenMetrics.fontHeight, ItemStyles.colors[this.screen.craftItem.item.grade]);
            // The font is reset afterwards so that other painters keep drawing with the default
            // font.
            graphics.setFont(ScreenMetrics.font);
        } else {
            graphics.setFont(FontCache.getFont(15));
            graphics.setColor(16777215);
            graphics.drawString("<--请选择合成物品", slot.getX() + ItemSlot2.getWidth4() + 5, slot.getY() + 10, 20);
            graphics.setFont(ScreenMetrics.font);
        }

        return false;
    }
}
