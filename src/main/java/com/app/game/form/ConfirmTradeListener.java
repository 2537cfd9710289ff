/*
 * Submits our side of the trade while countA is 0. The number typed into the name field is stored
 * in gameState.level and sent with slotsA through TradeMessageHandler. TradeScreen is registered
 * as the callback, so the reply arrives in its notify method. Any activated press is consumed,
 * whether or not anything was sent.
 */
package com.app.game.form;

import com.app.net.TradeMessageHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ConfirmTradeListener implements ArrowListener {
   final TradeScreen owner;
   private final ImageWidget widget;

   ConfirmTradeListener(TradeScreen owner, ImageWidget widget) {
      this.owner = owner;
      this.widget = widget;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.widget.canActivate(a)) {
         if(this.owner.gameState.countA == 0) {
            // An empty field counts as 0. The value is kept in level and shown once the side is
            // ready.
            int level;
            try {
               level = Integer.parseInt(this.owner.nameField.getText().toString());
            } catch (NumberFormatException e) {
               level = 0;
            }
            // Audio is paused here and resumed in TradeScreen.notify when the reply comes in.
            TradeScreen.pauseAudio();
            // The callback must be set before the request goes out, or the reply would not reach
            // this screen.
            TradeMessageHandler.getInstance().setCallback(this.owner);
            this.owner.gameState.level = level;
            TradeMessageHandler.getInstance().sendItemsRequest(this.owner.gameState.level, this.owner.gameState.slotsA);
         }

         return true;
      } else {
         return false;
      }
   }
}
