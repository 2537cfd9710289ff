/*
 * Arrow listener that toggles the owner menu's sub-panel when its slot button is activated, and
 * consumes the event only in that case.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagFlagClick implements ArrowListener {
   final MainMenu owner;
   private final ImageButton slot;

   BagFlagClick(MainMenu owner, ImageButton slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.slot.canActivate(arrow)) {
         // Passing currentPanel != subPanel flips the state: true opens the sub-panel while
         // another panel is current, and false closes it when it is already showing.
         this.owner.showSubPanel(this.owner.currentPanel != this.owner.subPanel);
         return true;
      } else {
         return false;
      }
   }
}
