/*
 * Hands a one-count slot of the target item to the AutoPotionDialog that owns the ItemGridPanel
 * this ShopItemScreen came from, then closes the grid and the panel. The two casts require
 * panel.parentScreen to be an ItemGridPanel whose parent is an AutoPotionDialog; any other parent
 * throws ClassCastException.
 */
package com.app.ui.dialog;

import com.app.bag.ui.ItemGridPanel;
import com.app.f.item.ItemList;
import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class AddToShopListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   AddToShopListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         ItemGridPanel grid = (ItemGridPanel)this.panel.parentScreen;
         AutoPotionDialog potionDialog = (AutoPotionDialog)grid.getParentScreen();
         ItemSlot slot = this.panel.target.copyWithCount(1);
         // The copy's count is replaced by the ItemList count under its name.
         slot.count = ItemList.getInstance().countByName(this.panel.target.item.iconName);
         potionDialog.setPotion(slot);
         // Both the grid and the panel are hidden after setPotion, so the potion dialog is what
         // remains.
         grid.hide();
         this.panel.hide();
      }

      return handled;
   }
}
