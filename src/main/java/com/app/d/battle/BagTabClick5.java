/*
 * Arrow listener for button 5 that opens a new dialog and consumes the click.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick5 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick5(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[5].canActivate(arrow)) {
         // The dialog's class shares the simple name MainMenu with this package's menu, so it is
         // named in full.
         com.app.ui.dialog.MainMenu dialog;
         (dialog = new com.app.ui.dialog.MainMenu()).show();
         return true;
      } else {
         return false;
      }
   }
}
