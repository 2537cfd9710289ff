/*
 * When the target's stackSize is above 1, opens a NumberInputDialog seeded with stackSize and tied
 * to code 405. Otherwise it calls confirmPurchase with 1 straight away.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class StackOperationListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   StackOperationListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         if (this.panel.target.item.stackSize > 1) {
            // The choice here depends on stackSize, where StoreListener and DropListener test
            // unitSize.
            this.panel.countDialog = new NumberInputDialog(this.panel.target.item.stackSize, this.panel.target.item.stackSize, 1, false, (byte)0, this.panel, 405);
            this.panel.countDialog.show();
         } else {
            this.panel.confirmPurchase((byte)1);
         }
      }

      return handled;
   }
}
