/*
 * Draws the icon of the item whose index matches the cell, shifted by the grid's current scroll
 * offset, and draws nothing for empty or out-of-range cells.
 */
package com.app.bag.ui;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class CellPainter implements Overlay {
   final ItemGridPanel owner;
   private final ItemCell cell;

   CellPainter(ItemGridPanel owner, ItemCell cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean drawOverlay(Graphics g, int index) {
      if(index <= this.owner.items.size() - 1) {
         ItemSlot slot = (ItemSlot)this.owner.items.get(index);
         if(slot != null) {
            slot.drawIcon(g, this.cell.getX() + this.owner.itemList.getOffsetX(), this.cell.getY() + this.owner.itemList.getOffsetY());
         }
      }

      // Returns false whether or not an icon was drawn.
      return false;
   }
}
