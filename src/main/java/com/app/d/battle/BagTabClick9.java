/*
 * Arrow listener for button 9 that pauses audio and sends an end-turn message through
 * GameMessageHandler. It registers no callback first.
 */
package com.app.d.battle;

import com.app.net.GameMessageHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick9 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick9(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[9].canActivate(arrow)) {
         BaseScreen.pauseAudio();
         GameMessageHandler.getInstance().sendEndTurn();
         return true;
      } else {
         return false;
      }
   }
}
