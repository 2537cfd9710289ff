/*
 * Starts consigning the target item. Multi-unit items first get a count dialog tied to code 411.
 * Single units go straight to the parent DialogScreen's sellAndClose with count 1, and the panel
 * is hidden.
 */
package com.app.ui.dialog;

import com.app.bag.ui.DialogScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ConsignListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   ConsignListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         if (this.panel.target.item.unitSize > 1) {
            this.panel.countDialog = new NumberInputDialog(this.panel.target.item.unitSize, this.panel.target.item.unitSize, 1, false, (byte)0, this.panel, 411);
            this.panel.countDialog.show();
         } else {
            ((DialogScreen)this.panel.parentScreen).sellAndClose(this.panel.target, (byte)1);
            this.panel.hide();
         }
      }

      return handled;
   }
}
