/*
 * Arrow listener for button 3 that pauses audio and sends three empty requests through
 * PacketHandler.
 */
package com.app.d.battle;

import com.app.net.PacketHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick3 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick3(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[3].canActivate(arrow)) {
         BaseScreen.pauseAudio();
         PacketHandler.getInstance().sendEmptyE();
         PacketHandler.getInstance().sendEmptyC();
         // The owner is registered only after the first two sends and before the last one. Keep
         // this order if requests are added or moved.
         PacketHandler.getInstance().setCallback(this.owner);
         PacketHandler.getInstance().sendEmptyB();
         return true;
      } else {
         return false;
      }
   }
}
