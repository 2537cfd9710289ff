/*
 * Arrow listener for button 2 that pauses audio, opens a new FriendScreen and then asks
 * ItemHandler for a list.
 */
package com.app.d.battle;

import com.app.camp.ui.FriendScreen;
import com.app.net.ItemHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick1 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick1(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[2].canActivate(arrow)) {
         BaseScreen.pauseAudio();
         FriendScreen screen;
         (screen = new FriendScreen()).show();
         // The newly shown screen is registered as the callback before the request, so the list
         // reply reaches that instance.
         ItemHandler.getInstance().setCallback(screen);
         ItemHandler.getInstance().requestList();
         return true;
      } else {
         return false;
      }
   }
}
