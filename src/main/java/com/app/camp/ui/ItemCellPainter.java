/*
 * Paints one cell of the trade screen's item grid from the ShopItemList singleton. It draws the
 * frame, the icon slot and the item icon, then the name centred in the top strip in its grade
 * colour, then the price. A highlight is added when the cell is selected. Every coordinate adds
 * the parent container's offsetX/offsetY so the drawing follows the grid's scroll.
 */
package com.app.camp.ui;

import com.app.f.item.ItemSlot;
import com.app.f.item.ShopItemList;
import com.app.font.UiHelper;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;
import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;

import javax.microedition.lcdui.Graphics;

class ItemCellPainter implements Overlay {
    final TradeScreen screen;

    ItemCellPainter(TradeScreen screen, ImageButton2 button) {
        this.screen = screen;
        this.button = button;
    }
    private final ImageButton2 button;

    @Override
    public boolean drawOverlay(Graphics g, int itemIndex) {
        boolean handled = true;
        ItemSlot item = ShopItemList.getInstance().getItems()[itemIndex];
        // The cast relies on buildLayout placing every cell inside the ScrollableItemContainer;
        // its offsets move all parts of the cell together.
        ScrollableItemContainer container = (ScrollableItemContainer) this.button.getParent();

        g.drawImage(this.screen.images[6][0], this.button.getLeft() + container.offsetX, this.button.getTop() + container.offsetY, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.screen.images[0][4], this.button.getLeft() + container.offsetX + 5, this.button.getTop() + container.offsetY + 33, Graphics.TOP | Graphics.LEFT);
        item.drawIcon(g, this.button.getLeft() + container.offsetX + 11, this.button.getTop() + container.offsetY + 41);
        // The item's grade indexes ItemStyles.colors directly, so it has to be within that table's
        // length.
        g.setColor(ItemStyles.colors[(item.item).grade]);
        String name = (item.item).name;
        // The name is centred horizontally as (cellWidth - textWidth) / 2 and vertically inside
        // the 29-pixel top strip; for example, a 14-pixel font gives (29 - 14) / 2 = 7 pixels
        // down.
        g.drawString(name, this.button.getLeft() + container.offsetX + (this.button.getWidth2() - ScreenMetrics.font.stringWidth(name)) / 2, this.button.getTop() + container.offsetY + (29 - ScreenMetrics.fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
        // The price comes from prices at the same index as the item, so both arrays have to stay
        // aligned.
        UiHelper.drawCurrencyTextColored(g, this.button.getLeft() + container.offsetX + 40, this.button.getTop() + container.offsetY + 60, String.valueOf(ShopItemList.getInstance().prices[itemIndex]), (byte) 1, -1);
        if (this.button.isSelected()) {
            g.drawImage(this.screen.images[6][1], this.button.getLeft() + container.offsetX + 6, this.button.getTop() + container.offsetY + 29, Graphics.TOP | Graphics.LEFT);
        }

        return handled;
    }
}
