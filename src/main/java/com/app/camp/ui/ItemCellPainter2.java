/*
 * Paints one shop item cell: the frame and a second image, the item's icon, its name in its grade
 * colour, the owner's price rows, and a marker when the cell is selected. Every position is the
 * cell's own plus the scroll offset of its parent, so the cast requires each painted cell to sit
 * in a ScrollableItemContainer.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.SlotTable;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ItemCellPainter2 implements Overlay {
    final ShopScreen2 owner;

    private final ImageButton2 cell;

    ItemCellPainter2(ShopScreen2 owner, ImageButton2 cell) {
        this.owner = owner;
        this.cell = cell;
    }

    @Override
    public boolean drawOverlay(Graphics graphics, int itemIndex) {
        // This is the same split as the click listener: 1003 is category 1, item 3.
        int slotIndex = itemIndex / 1000;
        int number = itemIndex % 1000;
        ItemSlot slot = SlotTable.getInstance().getItems((byte) slotIndex)[number];
        ScrollableItemContainer container = (ScrollableItemContainer) this.cell.getParent();
        int cellX = this.cell.getLeft() + container.offsetX;
        int cellY = this.cell.getTop() + container.offsetY;

        graphics.drawImage(this.owner.images[6][0], cellX, cellY, 20);

        graphics.drawImage(this.owner.images[0][4], cellX + 5, cellY + 33, 20);
        // 绘制物品图标
        slot.drawIcon(graphics, cellX + 11, cellY + 38);
        graphics.setColor(ItemStyles.colors[slot.item.grade]);
        String name = slot.item.name;
        // Centres the name vertically in the top 29-pixel strip; with a 13-pixel font it moves
        // down 8.
        cellY += (29 - ScreenMetrics.fontHeight) / 2;
        // Centres the name horizontally over the cell width, recomputing the unshifted left edge.
        graphics.drawString(name, this.cell.getLeft() + container.offsetX + (this.cell.getWidth2() - ScreenMetrics.font.stringWidth(name)) / 2, cellY, 20);
        this.owner.drawPrices(graphics, this.cell.getLeft() + container.offsetX, this.cell.getTop() + container.offsetY, itemIndex);


        if (this.cell.isSelected()) {
            Image selectedImage = this.owner.images[6][1];
            int selectedX = this.cell.getLeft() + container.offsetX + 6;
            // cellY was shifted for the name, so it is reset to the raw top and the scroll offset
            // is added back in the draw call.
            cellY = this.cell.getTop();
            graphics.drawImage(selectedImage, selectedX, cellY + 29 + container.offsetY, 20);
        }

        return true;
    }
}
