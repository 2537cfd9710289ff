/*
 * Draws one of our slots from slotsA at the given index: the item icon and, to its right, the item
 * name in its grade's colour. An empty entry draws nothing.
 */
package com.app.game.form;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class SlotLabelOverlayA implements Overlay {
   final TradeScreen owner;
   private final ItemSlot2 slot;

   SlotLabelOverlayA(TradeScreen owner, ItemSlot2 slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean drawOverlay(Graphics g, int index) {
      ItemSlot item = owner.gameState.slotsA[index];
      if(item != null) {
         item.drawIcon(g, this.slot.getIconX(), this.slot.getIconY());
         // The name takes its grade's colour, as item names do elsewhere.
         g.setColor(ItemStyles.colors[item.item.grade]);
         // The name starts 3 px past the slot's right edge and is centred in the row height; with
         // a row of 40 and a font of 16, y = top + (40 - 16) / 2 = top + 12.
         g.drawString(item.item.displayName(), this.slot.getLeft() + this.slot.getWidth2() + 3, this.slot.getTop() + (ItemSlot2.getHeight4() - ScreenMetrics.fontHeight) / 2, 20);
      }

      // Returns false whether or not an item was drawn.
      return false;
   }
}
