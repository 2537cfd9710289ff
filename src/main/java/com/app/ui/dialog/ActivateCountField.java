/*
 * Click listener for the amount dialog's count field: when that field accepts the event, it sets
 * activeField to 0 so that typed digits go into the count.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActivateCountField implements ArrowListener {
   final AmountDialog owner;

   ActivateCountField(AmountDialog owner) {
      this.owner = owner;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      if (this.owner.countField.canActivate(event)) {
         this.owner.activeField = 0;
      }

      return false;
   }
}
