/*
 * Arrow listener for button 8 that shows the TalentPanel singleton. It sends no request and does
 * not pause audio.
 */
package com.app.d.battle;

import com.app.camp.ui.TalentPanel;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagTabClick8 implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagTabClick8(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[8].canActivate(arrow)) {
         TalentPanel.getInstance().show();
         return true;
      } else {
         return false;
      }
   }
}
