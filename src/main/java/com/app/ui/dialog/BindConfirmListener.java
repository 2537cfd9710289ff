/*
 * Answers a press on the bind button by only showing a confirmation message, built from the item's
 * display name and tagged with code 304. Nothing is bound in this class.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BindConfirmListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   BindConfirmListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         this.panel.showMessage("绑定后物品将不可解绑，你确定要绑定【" + this.panel.target.item.displayName() + "】？", 0, 304);
      }

      return handled;
   }
}
