/*
 * Asks the player to confirm taking the gem off the target item and putting it in the bag, tagged
 * with code 305. Only the prompt is shown here; no removal request is sent.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class RemoveGemConfirmListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   RemoveGemConfirmListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         this.panel.showMessage("确定将【" + this.panel.target.item.displayName() + "】上的宝石取下并放入背包？", 0, 305);
      }

      return handled;
   }
}
