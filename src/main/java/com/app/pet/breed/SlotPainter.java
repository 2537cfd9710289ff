/*
 * Paints the blessing-item slot. With a main pet it draws that pet's icon, a red overlay while no
 * blessing item is chosen, and the pet's name in its grade color beside the slot; without a main
 * pet it draws the suo image instead.
 */
package com.app.pet.breed;

import com.app.cache.ImageCache;
import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot2;
import com.app.font.RichText;
import com.app.font.UiHelper;
import com.app.render.FontCache;
import com.app.render.ItemStyles;
import com.app.render.ScreenMetrics;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class SlotPainter implements Overlay {
   final BreedScreen owner;
   private final ItemCell slot;

   SlotPainter(BreedScreen owner, ItemCell slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean drawOverlay(Graphics g, int side) {
      if(this.owner.mainPet != null) {
         this.owner.mainPet.drawIcon(g, this.slot.getX(), this.slot.getY());
         if(this.owner.breedPet == null) {
            // 16711680 is 0xFF0000, red, drawn 2 pixels inside the slot over a 34x34 area.
            UiHelper.drawCachedText(g, this.slot.getX() + 2, this.slot.getY() + 2, 34, 34, 16711680, 65);
         }

         g.setFont(FontCache.getFont(15));
         (RichText.create(this.owner.mainPet.item.coloredName(), 200)).drawLines(g, this.slot.getX() + ItemSlot2.getWidth4() + 5, this.slot.getY() + 10, 0, 1, ScreenMetrics.fontHeight, ItemStyles.colors[this.owner.mainPet.item.grade]);
         // Restores the default font after the size-15 name.
         g.setFont(ScreenMetrics.font);
      } else {
         g.drawImage(ImageCache.getInstance().getImage("/image/bag_form/suo.png"), this.slot.getX(), this.slot.getY(), 20);
      }

      return false;
   }
}
