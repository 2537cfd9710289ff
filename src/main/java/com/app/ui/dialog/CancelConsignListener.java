/*
 * Shows a confirmation asking whether to cancel consigning the target item, tagged with code 423.
 * No cancellation request is sent from here.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class CancelConsignListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   CancelConsignListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         StringBuffer text = new StringBuffer();
         text.append("确认要取消【");
         text.append(this.panel.target.item.name);
         text.append("】");
         // Multi-unit items get '*' and the unit size after the closing bracket; for example, a
         // unitSize of 5 on an item named Herb reads Herb】*5.
         if (this.panel.target.item.unitSize > 1) {
            text.append("*").append(this.panel.target.item.unitSize);
         }

         text.append("的寄卖?");
         this.panel.showMessage(text.toString(), 0, 423);
      }

      return handled;
   }
}
