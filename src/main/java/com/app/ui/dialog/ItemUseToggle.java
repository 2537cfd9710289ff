/*
 * Mode-button handler: when the button accepts the arrow, it flips the owner's directUse flag and
 * reports the event as handled; otherwise it reports unhandled.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ItemUseToggle implements ArrowListener {
   final ItemUseDialog owner;
   private final ImageWidget button;

   ItemUseToggle(ItemUseDialog owner, ImageWidget button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int index) {
      boolean handled = true;
      boolean off = false;
      if(this.button.canActivate(arrow)) {
         // The expression negates the flag: true becomes false and false becomes true.
         this.owner.directUse = !this.owner.directUse?true:off;
      } else {
         handled = false;
      }

      return handled;
   }
}
