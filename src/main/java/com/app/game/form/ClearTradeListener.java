/*
 * Clears our side of the trade while countA is 0: four new empty slots in slotsA, level back to 0,
 * and the name field text reset to "0". A press on the widget is consumed even when countA is not
 * 0 and nothing is cleared.
 */
package com.app.game.form;

import com.app.f.item.ItemSlot;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ClearTradeListener implements ArrowListener {
   final TradeScreen owner;
   private final ImageWidget widget;

   ClearTradeListener(TradeScreen owner, ImageWidget widget) {
      this.owner = owner;
      this.widget = widget;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.widget.canActivate(a)) {
         if(this.owner.gameState.countA == 0) {
            this.owner.gameState.slotsA = new ItemSlot[4];
            this.owner.gameState.level = 0;
            // The field text is not set here; a ResetNameAction is queued through runOnMain and
            // sets it when that task runs.
            TradeScreen.runOnMain(new ResetNameAction(this));
         }

         return true;
      } else {
         return false;
      }
   }
}
