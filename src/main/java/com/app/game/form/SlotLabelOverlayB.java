/*
 * Same drawing as SlotLabelOverlayA, but for the partner's items in slotsB, so the right column
 * mirrors the left. An empty entry draws nothing.
 */
package com.app.game.form;

import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class SlotLabelOverlayB implements Overlay {
   final TradeScreen owner;
   private final ItemSlot2 slot;

   SlotLabelOverlayB(TradeScreen owner, ItemSlot2 slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean drawOverlay(Graphics g, int index) {
      ItemSlot item = owner.gameState.slotsB[index];
      if(item != null) {
         item.drawIcon(g, this.slot.getIconX(), this.slot.getIconY());
         // The name takes its grade's colour, as item names do elsewhere.
         g.setColor(ItemStyles.colors[item.item.grade]);
         // The vertical centring works as on our side: with a row of 40 and a font of 16, the name
         // sits 12 px below the slot top.
         g.drawString(item.item.displayName(), this.slot.getLeft() + this.slot.getWidth2() + 3, this.slot.getTop() + (ItemSlot2.getHeight4() - ScreenMetrics.fontHeight) / 2, 20);
      }

      return false;
   }
}
