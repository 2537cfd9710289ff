/*
 * Hands control back to PropertyScreen2 by calling openSelected on its shared instance, then hides
 * this panel.
 */
package com.app.ui.dialog;

import com.app.camp.ui.PropertyScreen2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ReturnListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   ReturnListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         // openSelected runs while this panel is still showing, before hide.
         PropertyScreen2.getInstance().openSelected();
         this.panel.hide();
      }

      return handled;
   }
}
