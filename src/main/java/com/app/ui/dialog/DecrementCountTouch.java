/*
 * Minus button listener for the count: it lowers count by one, clamped at minCount, so with
 * minCount 1 a count of 1 stays 1. It reports handled only when the button accepts the event.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class DecrementCountTouch implements ArrowListener {
   final AmountDialog owner;

   DecrementCountTouch(AmountDialog owner) {
      this.owner = owner;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      boolean handled = false;
      if (this.owner.countMinusButton.canActivate(event)) {
         --this.owner.count;
         if (this.owner.count < this.owner.minCount) {
            this.owner.count = this.owner.minCount;
         }

         handled = true;
      }

      return handled;
   }
}
