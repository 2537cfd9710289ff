/*
 * Reacts to a press on a ShopItemScreen button by setting the panel's payType and purchaseCount.
 * It then opens a count dialog, sends a single purchase, or opens a payment choice when both
 * itemIds[1] and itemIds[3] are nonzero.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ActionDispatchListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   ActionDispatchListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         // Pay type is 2 when only itemIds[1] is set, and 3 otherwise, which includes the case
         // where both are zero.
         if (this.panel.itemIds[1] == 0 || this.panel.itemIds[3] == 0) {
            if (this.panel.itemIds[1] != 0) {
               this.panel.payType = 2;
            } else {
               this.panel.payType = 3;
            }

            if (this.panel.target.item.unitSize == 1 && this.panel.target.item.stackSize > 1) {
               this.panel.openPurchaseCountDialog();
            } else {
               this.panel.purchaseCount = 1;
               this.panel.sendPurchase();
            }
         } else {
            this.panel.openPurchaseChoice();
         }
      }

      return handled;
   }
}
