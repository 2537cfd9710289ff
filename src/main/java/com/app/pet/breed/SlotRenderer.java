/*
 * Draws a parent pet's icon at its slot, using the side argument as the breedPets index and
 * drawing nothing for a null entry.
 */
package com.app.pet.breed;

import com.app.f.item.ItemCell;
import com.app.ui.Overlay;

import javax.microedition.lcdui.Graphics;

class SlotRenderer implements Overlay {
   final BreedScreen owner;
   private final ItemCell slot;

   SlotRenderer(BreedScreen owner, ItemCell slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean drawOverlay(Graphics g, int side) {
      if(this.owner.breedPets[side] != null) {
         this.owner.breedPets[side].drawIcon(g, this.slot.getX(), this.slot.getY());
      }

      return false;
   }
}
