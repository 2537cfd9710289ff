/*
 * Paints one cell of the item grid: the slot's icon at the cell position shifted by the grid's
 * scroll offset. Disabled cells also get a tint and the item's count. Indexes past the owner's
 * item list draw nothing, so padding cells stay blank.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.render.ScreenMetrics;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class ItemCellDrawer implements Overlay {
   final ItemUseDialog owner;
   private final ItemCell cell;

   ItemCellDrawer(ItemUseDialog owner, ItemCell cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean drawOverlay(Graphics graphics, int index) {
      // Cells beyond the list, such as the padding up to 24, skip all drawing.
      if(index <= this.owner.items.size() - 1) {
         ItemSlot slot = (ItemSlot)this.owner.items.get(index);
         if(slot != null) {
            slot.drawIcon(graphics, this.cell.getX() + this.owner.itemGrid.getOffsetX(), this.cell.getY() + this.owner.itemGrid.getOffsetY());
         }

         // Disabled cells get a red tint with the use count centred on top
         if(this.cell.isDisabled()) {
            // The tint covers a 38×38 square at the scrolled cell position.
            UiHelper.drawCachedText(graphics, this.cell.getX() + this.owner.itemGrid.getOffsetX(), this.cell.getY() + this.owner.itemGrid.getOffsetY(), 38, 38, 16711680, 96);
            String countText = String.valueOf(slot.item.count);
            // Centres the count. For a 38-wide cell and 8-wide text, x is the cell's left edge
            // plus the offset plus 15.
            int textX = this.cell.getLeft() + this.owner.itemGrid.getOffsetX() + (this.cell.getWidth2() - ScreenMetrics.font.stringWidth(countText)) / 2;
            int textY = this.cell.getTop() + this.owner.itemGrid.getOffsetY() + (this.cell.getHeight2() - ScreenMetrics.fontHeight) / 2;
            UiHelper.drawOutlinedText(graphics, countText, false, textX, textY, 16777215, 0);
         }
      }

      return false;
   }
}
