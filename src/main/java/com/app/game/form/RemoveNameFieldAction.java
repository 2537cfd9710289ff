/*
 * Removes TradeScreen's name field view. The task is queued through runOnMain by hide and by
 * notify.
 */
package com.app.game.form;

import com.app.screen.base.Task;

class RemoveNameFieldAction implements Task {
   final TradeScreen owner;

   RemoveNameFieldAction(TradeScreen owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      this.owner.removeView(this.owner.nameField);
   }
}
