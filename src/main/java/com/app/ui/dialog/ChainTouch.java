/*
 * Forwards an event to another listener only when its own widget accepts it; the amount dialog
 * uses it so its confirm button triggers the caller's action. Returns false if the widget declines
 * or next is null.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ChainTouch implements ArrowListener {
   final AmountDialog owner;
   private final ImageWidget cell;
   private final ArrowListener next;

   ChainTouch(AmountDialog owner, ImageWidget cell, ArrowListener next) {
      this.owner = owner;
      this.cell = cell;
      this.next = next;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      if (this.cell.canActivate(event) && this.next != null) {
         return this.next.onArrowEvent(event, itemId);
      }

      return false;
   }
}
