/*
 * Does the same slotsB lookup as OpenItemDialogListener, but for the label widget beside each of
 * the partner's slots. It always returns false, so the event is never reported as consumed.
 */
package com.app.game.form;

import com.app.ui.dialog.ShopItemScreen;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class OpenItemDialogListenerB implements ArrowListener {
   final TradeScreen owner;
   private final ImageWidget widget;

   OpenItemDialogListenerB(TradeScreen owner, ImageWidget widget) {
      this.owner = owner;
      this.widget = widget;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.widget.canActivate(a)) {
         ItemSlot item = this.owner.gameState.slotsB[layer];
         // A null entry is an empty row, and no dialog opens for it.
         if(item != null) {
            (new ShopItemScreen(item, (byte)-1)).show();
         }
      }

      return false;
   }
}
