/*
 * Arrow listener for button 6 that shows the PropertyScreen2 singleton. Unlike the network
 * buttons, it does not pause audio.
 */
package com.app.d.battle;

import com.app.camp.ui.PropertyScreen2;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick6 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick6(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[6].canActivate(arrow)) {
         PropertyScreen2.getInstance().show();
         return true;
      } else {
         return false;
      }
   }
}
