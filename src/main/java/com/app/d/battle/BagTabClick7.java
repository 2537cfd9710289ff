/*
 * Arrow listener for button 7 that shows the BagScreen singleton. It sends no request and does not
 * pause audio.
 */
package com.app.d.battle;

import com.app.bag.ui.BagScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick7 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick7(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[7].canActivate(arrow)) {
         BagScreen.getInstance().show();
         return true;
      } else {
         return false;
      }
   }
}
