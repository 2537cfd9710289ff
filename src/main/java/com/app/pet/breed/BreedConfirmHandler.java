/*
 * Handles the two confirm-row buttons of the breeding screen: index 0 opens a detail view of the
 * pet in the focused slot, and index 1 opens a TextDialog on BreedScreen whose listener code tells
 * the screen whether a blessing item was chosen.
 */
package com.app.pet.breed;

import com.app.f.item.ItemCell;
import com.app.f.item.ItemSlot;
import com.app.ui.dialog.ShopItemScreen;
import com.app.ui.dialog.TextDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BreedConfirmHandler implements ArrowListener {
   final BreedScreen owner;
   private final ImageWidget button;

   BreedConfirmHandler(BreedScreen owner, ImageWidget button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int index) {
      if(this.button.canActivate(event)) {
         if(index == 0) {
            ItemCell slot = (ItemCell)this.owner.slotGroup.getFocusedItem();
            // Icon id 10 selects mainPet; any other icon id is used directly as the breedPets
            // index, so it must be 0 or 1.
            ItemSlot pet = slot.getIconId() == 10?this.owner.mainPet:this.owner.breedPets[slot.getIconId()];
            if(pet != null) {
               new ShopItemScreen(pet, (byte)-1).show();
            }
         } else if(index == 1) {
            if(this.owner.breedPet == null) {
               this.owner.dialog = new TextDialog("确定不放入祝福道具进行繁殖？", 0, this.owner, -1);
               this.owner.dialog.show();
            } else {
               this.owner.dialog = new TextDialog("确定开始进行繁殖？", 0, this.owner, -2);
               this.owner.dialog.show();
            }
         }
      }
      return false;
   }
}
