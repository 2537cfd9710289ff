/*
 * Lets the player pick a count for multi-unit items through a NumberInputDialog tied to code 409.
 * When unitSize is 1 or less, it sends the use request with count 1 directly.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class DropListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   DropListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         if (this.panel.target.item.unitSize > 1) {
            this.panel.countDialog = new NumberInputDialog(this.panel.target.item.unitSize, this.panel.target.item.unitSize, 1, false, (byte)0, this.panel, 409);
            this.panel.countDialog.show();
         } else {
            // The count goes out as a byte, and this path always sends 1.
            this.panel.sendUseItemWithCount((byte)1);
         }
      }

      return handled;
   }
}
