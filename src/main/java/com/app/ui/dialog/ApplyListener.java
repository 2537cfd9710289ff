/*
 * Acts on the target item by count. When stackSize exceeds 1 it asks for a count through a
 * NumberInputDialog tied to code 407; otherwise it sends result code 0 for a single item.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ApplyListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   ApplyListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         if (this.panel.target.item.stackSize > 1) {
            this.panel.countDialog = new NumberInputDialog(1, this.panel.target.item.stackSize, 1, false, (byte)0, this.panel, 407);
            this.panel.countDialog.show();
         } else {
            // Only this single-item path sets purchaseCount itself; the dialog path leaves
            // purchaseCount untouched here.
            this.panel.purchaseCount = 1;
            this.panel.sendPurchaseResult((byte)0);
         }
      }

      return handled;
   }
}
