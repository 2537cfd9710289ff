/*
 * Paints one shop grid cell. It draws the cell frame and an inner frame, the item icon, the item
 * name in its grade colour, and up to two prices. When the button is selected, it also draws the
 * selection marker. Positions come from the button plus its scrolling parent's offset, so the cell
 * moves with the scroll.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class SlotRenderer implements Overlay {
    private final ImageButton2 slot;
    private final ItemSlot[] items;
    final ShopScreen outer;

    SlotRenderer(ShopScreen shop, ItemSlot[] itemSlots, ImageButton2 button) {
        this.outer = shop;
        this.items = itemSlots;
        this.slot = button;
    }

    @Override
    public boolean drawOverlay(Graphics graphics, int itemIndex) {
        boolean drawnSecondRow = false;
        // The id from ShopScreen is group * 1000 + slot; for example, 2007 splits into group 2 and
        // slot 7. Both parts are narrowed to byte, so they must stay below 128.
        byte groupIdx = (byte) (itemIndex / 1000);
        byte slotIdx = (byte) (itemIndex % 1000);
        // items is the slot array of this cell's own group, so only the slot part indexes it.
        ItemSlot entry = this.items[slotIdx];
        // The button's parent must be a ScrollableItemContainer; its offsetX and offsetY shift
        // every draw below.
        ScrollableItemContainer parent = (ScrollableItemContainer) slot.getParent();
        graphics.drawImage(outer.images[4][0], slot.getLeft() + parent.offsetX, slot.getTop() + parent.offsetY, 20);
        graphics.drawImage(outer.images[0][4], slot.getLeft() + parent.offsetX + 5, slot.getTop() + parent.offsetY + 33, 20);
        entry.drawIcon(graphics, slot.getLeft() + parent.offsetX + 11, slot.getTop() + parent.offsetY + 38);
        graphics.setColor(ItemStyles.colors[entry.item.grade]);
        String label = entry.item.displayName();
        graphics.drawString(
                label,
                slot.getLeft() + parent.offsetX + (slot.getWidth2() - ScreenMetrics.font.stringWidth(label)) / 2,
                slot.getTop() + parent.offsetY + (29 - ScreenMetrics.fontHeight) / 2,
                20
        );

        // A price from weights is drawn with mode 0 in the lowest row only when it is positive.
        int priceGold = outer.shopData.weights[groupIdx][slotIdx];
        if (priceGold > 0) {
            outer.drawCount(graphics, slot.getLeft() + parent.offsetX, slot.getTop() + parent.offsetY, priceGold, (byte) 0);
            drawnSecondRow = true;
        }

        int priceRgb = outer.shopData.durations[groupIdx][slotIdx];
        if (priceRgb > 0) {
            int offsetY = slot.getTop() + parent.offsetY;
            // When both prices are shown, the durations price moves up 18 pixels, so it sits at y
            // + 50 instead of y + 68.
            if (drawnSecondRow) offsetY -= 18;
            outer.drawCount(graphics, slot.getLeft() + parent.offsetX, offsetY, priceRgb, (byte) 1);
        }

        if (slot.isSelected()) {
            graphics.drawImage(outer.images[4][1], slot.getLeft() + parent.offsetX + 6, slot.getTop() + parent.offsetY + 29, 20);
        }

        // Returns true whatever was drawn.
        return true;
    }
}
