/*
 * Arrow listener for button 4 that pauses audio, registers the owner menu as GameStateHandler's
 * callback, and only then requests state 0, so the reply reaches the menu.
 */
package com.app.d.battle;

import com.app.net.GameStateHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick4 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick4(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[4].canActivate(arrow)) {
         BaseScreen.pauseAudio();
         GameStateHandler.getInstance().setCallback(this.owner);
         GameStateHandler.getInstance().requestState((byte)0);
         return true;
      } else {
         return false;
      }
   }
}
