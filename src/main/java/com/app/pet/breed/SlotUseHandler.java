package com.app.pet.breed;

import com.app.f.item.ItemCell;
import com.app.ui.dialog.ShopItemScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SlotUseHandler implements ArrowListener {
   final BreedScreen owner;
   private final ItemCell slot;

   SlotUseHandler(BreedScreen owner, ItemCell slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int petIndex) {
      // The event is consumed whenever the slot accepts it, even if that parent slot is empty.
      // petIndex indexes breedPets.
      if(this.slot.canActivate(event)) {
         if(this.owner.breedPets[petIndex] != null) {
            (new ShopItemScreen(this.owner.breedPets[petIndex], (byte)-1)).show();
         }

         return true;
      } else {
         return false;
      }
   }
}
