/*
 * Asks for confirmation before setting the target into the item currently selected in BagScreen,
 * tagged with code 303. When no bag item is selected, the press is still handled but nothing is
 * shown.
 */
package com.app.ui.dialog;

import com.app.bag.ui.BagScreen;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class EmbedGemListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   EmbedGemListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         ItemSlot bagSlot = BagScreen.getInstance().getBagData();
         if (bagSlot != null) {
            String message = "确认将[" + this.panel.target.item.displayName() + "]镶嵌在[" + bagSlot.item.displayName() + "]上？";
            // The extra warning that the equipment will be bound to the player is added only when
            // the bag item is unbound and the target is bound.
            if (!bagSlot.item.isBound() && this.panel.target.item.isBound()) {
               message = message + "这件装备将与你绑定。";
            }

            this.panel.showMessage(message, 0, 303);
         }
      }

      return handled;
   }
}
