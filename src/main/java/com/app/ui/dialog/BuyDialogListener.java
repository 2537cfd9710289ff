/*
 * Opens an AmountDialog for choosing how many of the target item to buy, tied to code 422. The
 * dialog is kept in panel.quantityPicker so the panel holds a reference to it while it is open.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BuyDialogListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   BuyDialogListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         // unitSize fills both of the first two arguments, and 99999999 is passed as a bound.
         this.panel.quantityPicker = new AmountDialog(this.panel.target.item.unitSize, this.panel.target.item.unitSize, 1, 1, 99999999, 1, (byte)1, this.panel, 422);
         this.panel.quantityPicker.show();
      }

      return handled;
   }
}
