/*
 * Clear button listener that zeroes both count and price. inputStarted keeps its value, so a
 * following digit d still yields 0 * 10 + d = d before any clamp.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ClearAmountTouch implements ArrowListener {
   final AmountDialog owner;
   private final ImageWidget cell;

   ClearAmountTouch(AmountDialog owner, ImageWidget cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      boolean handled = false;
      if (this.cell.canActivate(event)) {
         this.owner.count = 0;
         this.owner.price = 0;
         handled = true;
      }

      return handled;
   }
}
