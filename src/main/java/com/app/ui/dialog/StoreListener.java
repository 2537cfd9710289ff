/*
 * Runs the panel's sendBuyWithCount for the target item. Multi-unit items first ask for a count
 * through a NumberInputDialog tied to code 410; single units send a count of 1 directly.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class StoreListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   StoreListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         if (this.panel.target.item.unitSize > 1) {
            this.panel.countDialog = new NumberInputDialog(this.panel.target.item.unitSize, this.panel.target.item.unitSize, 1, false, (byte)0, this.panel, 410);
            this.panel.countDialog.show();
         } else {
            // The panel is not hidden on this path.
            this.panel.sendBuyWithCount((byte)1);
         }
      }

      return handled;
   }
}
