/*
 * Shows an equipment comparison text in a FramedDialog when UiHelper.canEquip accepts the target
 * item. Otherwise the press is still reported as handled, but nothing opens.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class OpenPanelListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   OpenPanelListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         if (UiHelper.canEquip(this.panel.target)) {
            (new FramedDialog(UiHelper.buildEquipCompareText(this.panel.target), true)).show();
         }
      }

      return handled;
   }
}
