/*
 * Opens a DialogScreen for the label beside one of our slots, passing layer as a byte, but only
 * while countA is 0.
 */
package com.app.game.form;

import com.app.bag.ui.DialogScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ItemClickListener implements ArrowListener {
   final TradeScreen owner;
   private final ImageWidget widget;

   ItemClickListener(TradeScreen owner, ImageWidget widget) {
      this.owner = owner;
      this.widget = widget;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.widget.canActivate(a) && this.owner.gameState.countA == 0) {
         (new DialogScreen(this.owner, (byte)layer)).show();
      }

      // Always returns false, even when the dialog opened, so the event is never reported as
      // consumed.
      return false;
   }
}
