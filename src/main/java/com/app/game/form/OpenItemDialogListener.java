/*
 * Shows the details of the partner's item held in slotsB at the index given by layer. An empty
 * entry opens nothing, but any press on the slot is still consumed.
 */
package com.app.game.form;

import com.app.ui.dialog.ShopItemScreen;
import com.app.f.item.ItemSlot;
import com.app.f.item.ItemSlot2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class OpenItemDialogListener implements ArrowListener {
   final TradeScreen owner;
   private final ItemSlot2 slot;

   OpenItemDialogListener(TradeScreen owner, ItemSlot2 slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.slot.canActivate(a)) {
         // layer is used directly as the array index, so it must lie within slotsB.
         ItemSlot item = this.owner.gameState.slotsB[layer];
         if(item != null) {
            (new ShopItemScreen(item, (byte)-1)).show();
         }

         return true;
      } else {
         return false;
      }
   }
}
