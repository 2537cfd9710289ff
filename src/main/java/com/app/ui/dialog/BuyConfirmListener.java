/*
 * Builds and shows a purchase confirmation for the target item. The price comes from ShopItemList
 * prices at the panel's slot index and is rendered as an image-prefixed rich-text tag.
 */
package com.app.ui.dialog;

import com.app.font.RichText;
import com.app.f.item.ShopItemList;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BuyConfirmListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   BuyConfirmListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         StringBuffer text = new StringBuffer();
         text.append("确认要购买【");
         text.append(this.panel.target.item.name);
         text.append("】");
         String priceLabel = "价格：";
         // Items sold in units larger than one get the total-price label instead of the plain
         // price label; the amount shown is the same prices entry either way.
         if (this.panel.target.item.unitSize > 1) {
            priceLabel = "总价：";
         }

         text.append("/m" + priceLabel + RichText.prefixedImageTag(ShopItemList.getInstance().prices[this.panel.slot], (byte)1));
         this.panel.showMessage(text.toString(), 0, 420);
      }

      return handled;
   }
}
