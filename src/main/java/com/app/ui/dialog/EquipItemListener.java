/*
 * Equips the target item, first asking for confirmation with code 302 when the item is not yet
 * bound, since the message says equipping binds it. Already-bound items skip the prompt, go
 * straight to showItemDetail, and the panel hides.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class EquipItemListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   EquipItemListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         if (!this.panel.target.item.isBound()) {
            this.panel.showMessage("这件物品装备后将与你绑定，确定装备？", 0, 302);
         } else {
            this.panel.showItemDetail(this.panel.target);
            this.panel.hide();
         }
      }

      return handled;
   }
}
