/*
 * Sets the trade screen's name field back to "0", reaching it through the ClearTradeListener that
 * queued this task.
 */
package com.app.game.form;

import com.app.screen.base.Task;

class ResetNameAction implements Task {
   final ClearTradeListener owner;

   ResetNameAction(ClearTradeListener owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      this.owner.owner.nameField.setText("0");
   }
}
