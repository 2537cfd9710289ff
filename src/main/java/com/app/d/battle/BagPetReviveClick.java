/*
 * Arrow listener for the pet button, with three outcomes. With no PetScene instance it requests a
 * refresh through ItemHandler2 and the owner menu as callback. With pet state 1 it asks whether to
 * revive the dead pet. Otherwise it opens the pet detail screen. Any activated click is consumed.
 */
package com.app.d.battle;

import com.app.pet.PetScene;
import com.app.ui.dialog.TextDialog;
import com.app.pet.breed.PetDetailScreen;
import com.app.net.ItemHandler2;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagPetReviveClick implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget button;

   BagPetReviveClick(MainMenu owner, ImageWidget button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.button.canActivate(arrow)) {
         if (PetScene.getInstance() == null) {
            BaseScreen.pauseAudio();
            // The callback is set before sending, so the reply reaches the owner menu.
            ItemHandler2.getInstance().setCallback(this.owner);
            ItemHandler2.getInstance().sendRefresh();
         } else if (PetScene.getInstance().config.state == 1) {
            // The dialog is kept on the owner, with the owner as its listener and -4 as its code,
            // so the answer is handled there.
            this.owner.confirmDialog = new TextDialog("宠物已经死亡，是否复活它？", 0, this.owner, -4);
            this.owner.confirmDialog.show();
         } else {
            PetDetailScreen screen;
            (screen = new PetDetailScreen()).show();
         }

         return true;
      } else {
         return false;
      }
   }
}
