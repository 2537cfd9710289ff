/*
 * Hides the owning DialogScreen when its close button accepts the arrow, and consumes the event.
 */
package com.app.bag.ui;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageButton;

class CloseListener implements ArrowListener {
   final DialogScreen owner;
   private final ImageButton button;

   CloseListener(DialogScreen owner, ImageButton button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int index) {
      if(this.button.canActivate(arrow)) {
         this.owner.hide();
         return true;
      } else {
         return false;
      }
   }
}
