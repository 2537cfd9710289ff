/*
 * Plus button listener for the count: it raises count by one, clamped at maxCount, so with
 * maxCount 50 a count of 50 stays 50. It reports handled only when the button accepts the event.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class IncrementCountTouch implements ArrowListener {
   final AmountDialog owner;

   IncrementCountTouch(AmountDialog owner) {
      this.owner = owner;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      boolean handled = false;
      if (this.owner.countPlusButton.canActivate(event)) {
         ++this.owner.count;
         if (this.owner.count > this.owner.maxCount) {
            this.owner.count = this.owner.maxCount;
         }

         handled = true;
      }

      return handled;
   }
}
