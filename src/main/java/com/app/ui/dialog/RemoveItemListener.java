/*
 * Sends a discard request for the target item after pausing audio, with the panel registered as
 * the ItemPacketHandler callback first. The panel stays open after the request is sent.
 */
package com.app.ui.dialog;

import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class RemoveItemListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   RemoveItemListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         ShopItemScreen.pauseAudio();
         ItemPacketHandler.getInstance().setCallback(this.panel);
         ItemPacketHandler.getInstance().sendItemDiscard(this.panel.target.item.itemId);
      }

      return handled;
   }
}
