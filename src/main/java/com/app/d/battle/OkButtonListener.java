/*
 * Consumes an idle arrow that falls inside BattleControls' ok button, slot 6, and takes no other
 * action.
 */
package com.app.d.battle;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class OkButtonListener implements ArrowListener {
   final BattleControls controls;

   OkButtonListener(BattleControls controls) {
      this.controls = controls;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int childCount) {
      return arrow.isIdle() && controls.buttons[6].isInside(arrow);
   }
}
