/*
 * Opens the three-entry batch-sell quality list when its button accepts the arrow, and stores it
 * in the owner's batchSellDialog field so BagScreen2 can hide it after the sale is confirmed.
 */
package com.app.bag.ui;

import com.app.ui.dialog.DoubleListDialog;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;
import com.app.font.RichText;
import com.app.render.ItemStyles;

class BatchSellListener implements ArrowListener {
   final BagScreen2 owner;
   private final ImageWidget button;

   BatchSellListener(BagScreen2 owner, ImageWidget button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int index) {
      if(this.button.canActivate(arrow)) {
         // Entries 0 to 2 use ItemStyles.colors 0 to 2, and base command 2000 is the value that
         // BagScreen2 subtracts to get the quality.
         this.owner.batchSellDialog = new DoubleListDialog(new String[]{"/c" + RichText.colorText(ItemStyles.colors[0], "白色装备"), "/c" + RichText.colorText(ItemStyles.colors[1], "金色装备"), "/c" + RichText.colorText(ItemStyles.colors[2], "绿色装备")}, "/c批量卖出装备", "请选择要批量卖出的装备成色", this.owner, 2000);
         this.owner.batchSellDialog.show();
         return true;
      } else {
         return false;
      }
   }
}
