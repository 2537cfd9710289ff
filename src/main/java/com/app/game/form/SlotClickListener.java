/*
 * Opens a DialogScreen for one of our slots while countA is 0, passing layer as a byte. Any press
 * on the slot is consumed, even when the dialog does not open.
 */
package com.app.game.form;

import com.app.bag.ui.DialogScreen;
import com.app.f.item.ItemSlot2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SlotClickListener implements ArrowListener {
   final TradeScreen owner;
   private final ItemSlot2 slot;

   SlotClickListener(TradeScreen owner, ItemSlot2 slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.slot.canActivate(a)) {
         if(this.owner.gameState.countA == 0) {
            (new DialogScreen(this.owner, (byte)layer)).show();
         }

         return true;
      } else {
         return false;
      }
   }
}
