/*
 * Paints one shop grid cell: the frame, the icon backing and icon, the name centred in the top 29
 * px, the price through the screen's drawNumber, and the selection overlay last. The slot comes
 * from iconId % 1000, matching the index+1000 ids set in ItemShopScreen, and every position adds
 * the scrolling container's offsets.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageButton2;
import com.app.d.battle.ScrollableItemContainer;
import com.app.f.item.ItemSlot;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ShopItemPainter implements Overlay {

  final ItemShopScreen screen;
  private final ItemSlot[] items;
  private final ImageButton2 row;

  ShopItemPainter(ItemShopScreen itemShopScreen, ItemSlot[] itemSlots, ImageButton2 imageButton2) {
    this.screen = itemShopScreen;
    this.items = itemSlots;
    this.row = imageButton2;
  }

  @Override
  public boolean drawOverlay(Graphics g, int iconId) {
    // For example, id 1004 selects slot 4.
    ItemSlot slot = this.items[iconId % 1000];
    ScrollableItemContainer container = (ScrollableItemContainer) this.row.getParent();
    g.drawImage(this.screen.images[4][0], this.row.getLeft() + container.offsetX,
            this.row.getTop() + container.offsetY, 20);
    g.drawImage(this.screen.images[0][4], (this.row.getLeft() + container.offsetX) + 5,
            (this.row.getTop() + container.offsetY) + 33, 20);
    slot.drawIcon(g, (this.row.getLeft() + container.offsetX) + 11, (this.row.getTop() + container.offsetY) + 38);
    // The name takes its grade's colour, as in the item's description.
    g.setColor(ItemStyles.colors[slot.item.grade]);
    String sz = slot.item.displayName();
    // Centred horizontally within the cell and vertically within the top 29 px. With a font height
    // of 19 the text starts 5 px below the top.
    g.drawString(sz,
            (this.row.getLeft() + container.offsetX) + ((this.row.getWidth2() - ScreenMetrics.font.stringWidth(sz)) / 2),
            (this.row.getTop() + container.offsetY)
                    + ((29 - ScreenMetrics.fontHeight) / 2), 20);
    this.screen.drawNumber(g, this.row.getLeft() + container.offsetX, this.row.getTop() + container.offsetY,
            slot.item.price);
    // The overlay is drawn after the content so it covers it, placed at (6, 29) from the cell
    // corner.
    if (this.row.isSelected()) {
      g.drawImage(this.screen.images[4][1], (this.row.getLeft() + container.offsetX) + 6,
              (this.row.getTop() + container.offsetY) + 29, 20);
    }
    return true;
  }
}
