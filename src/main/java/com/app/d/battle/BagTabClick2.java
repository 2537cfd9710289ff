/*
 * Arrow listener for button 1 that pauses audio and asks InventoryHandler for the item list. It
 * registers no callback of its own first, so whatever callback the handler already holds receives
 * the reply.
 */
package com.app.d.battle;

import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick2 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick2(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[1].canActivate(arrow)) {
         BaseScreen.pauseAudio();
         InventoryHandler.getInstance().requestItemList();
         return true;
      } else {
         return false;
      }
   }
}
