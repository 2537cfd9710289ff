/*
 * Asks for confirmation before selling the target item, passing 1 as the second argument and code
 * 403. The other prompts in these listeners pass 0 or -1 there.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class SellConfirmListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   SellConfirmListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         this.panel.showMessage("确定要出售【" + this.panel.target.item.name + "】？", 1, 403);
      }

      return handled;
   }
}
