/*
 * Hides its SkillFormDialog and, when a skill is set, shows the scene screen and requests item
 * data for that skill's id. SkillScreen is registered as the handler's callback before the request
 * goes out.
 */
package com.app.ui.dialog;

import com.app.camp.ui.SceneScreen;
import com.app.d.battle.ImageWidget;
import com.app.net.ItemHandler2;
import com.app.pet.breed.SkillScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class UseSkillListener implements ArrowListener {
   final SkillFormDialog owner;
   private final ImageWidget button;

   UseSkillListener(SkillFormDialog skillFormDialog, ImageWidget button) {
      this.owner = skillFormDialog;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         owner.hide();
         // A null skill still counts as handled, so the event is consumed without sending any
         // request.
         if (owner.skill != null) {
            short itemId = owner.skill.skillId;
            SceneScreen.getInstance().show();
            ItemHandler2.getInstance().setCallback(SkillScreen.getInstance());
            ItemHandler2.getInstance().sendRequestItem(itemId);
         }

         handled = true;
      }

      return handled;
   }
}
