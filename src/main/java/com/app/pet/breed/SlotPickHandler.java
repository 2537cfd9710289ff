/*
 * Opens the blessing-item picker when the slot is activated and mainPet is set; an activated slot
 * consumes the event even without a main pet.
 */
package com.app.pet.breed;

import com.app.f.item.ItemCell;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SlotPickHandler implements ArrowListener {
   final BreedScreen owner;
   private final ItemCell slot;

   SlotPickHandler(BreedScreen owner, ItemCell slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int index) {
      if(this.slot.canActivate(event)) {
         if(this.owner.mainPet != null) {
            this.owner.openItemSelect();
         }

         return true;
      } else {
         return false;
      }
   }
}
