/*
 * Closes the trade on the X button. It calls sendConfirm and then hides TradeScreen, which resets
 * GameState and drops the screen singleton.
 */
package com.app.game.form;

import com.app.net.TradeMessageHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class TradeCloseListener implements ArrowListener {
   final TradeScreen owner;
   private final ImageButton button;

   TradeCloseListener(TradeScreen owner, ImageButton button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.button.canActivate(a)) {
         TradeMessageHandler.getInstance().sendConfirm();
         this.owner.hide();
         return true;
      } else {
         return false;
      }
   }
}
