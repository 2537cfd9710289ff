/*
 * Requests information about the target item, then hides the panel. The panel is registered as the
 * ItemPacketHandler callback so the reply is delivered to it.
 */
package com.app.ui.dialog;

import com.app.net.ItemPacketHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class DiscardItemListener implements ArrowListener {
   final ShopItemScreen panel;
   private final ImageWidget button;

   DiscardItemListener(ShopItemScreen panel, ImageWidget button) {
      this.panel = panel;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      boolean handled = false;
      if (this.button.canActivate(arrow)) {
         handled = true;
         // Audio is paused first, and setCallback comes before the send, so the handler already
         // points at the panel when the request leaves.
         ShopItemScreen.pauseAudio();
         ItemPacketHandler.getInstance().setCallback(this.panel);
         ItemPacketHandler.getInstance().sendItemInfoRequest(this.panel.target.item.itemId);
         this.panel.hide();
      }

      return handled;
   }
}
