/*
 * Confirms the skill chosen in a SkillFormDialog. Once the button accepts the arrow, the dialog is
 * hidden and its skill and fromGame flag are passed to the parent screen's onActionSelected.
 */
package com.app.ui.dialog;

import com.app.battle.result.BattleScreen;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ConfirmSkillListener implements ArrowListener {
   final SkillFormDialog owner;
   private final ImageWidget button;

   ConfirmSkillListener(SkillFormDialog skillFormDialog, ImageWidget button) {
      this.owner = skillFormDialog;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         owner.hide();
         ((BattleScreen)owner.parent).onActionSelected(owner.skill, owner.fromGame);
         handled = true;
      }

      return handled;
   }
}
