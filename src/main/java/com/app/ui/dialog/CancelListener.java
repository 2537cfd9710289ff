/*
 * Closes a SkillFormDialog when its cancel button accepts the pointer event. It reports the event
 * as handled only in that case, so unmatched arrows pass on.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CancelListener implements ArrowListener {
   final SkillFormDialog owner;
   private final ImageWidget button;

   CancelListener(SkillFormDialog skillFormDialog, ImageWidget button) {
      this.owner = skillFormDialog;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         owner.hide();
         handled = true;
      }

      return handled;
   }
}
