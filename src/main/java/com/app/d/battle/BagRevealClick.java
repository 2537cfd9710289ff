/*
 * Arrow listener that toggles on the owner's ready flag. When ready, it sends a close request with
 * the owner as callback and clears the flag. When not ready, it sends an open request and
 * preselects tab 1 of QuestScreen. Audio is paused on both paths.
 */
package com.app.d.battle;

import com.app.camp.ui.QuestScreen;
import com.app.net.ActivityHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagRevealClick implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagRevealClick(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[2].canActivate(arrow)) {
         if (this.owner.ready) {
            BaseScreen.pauseAudio();
            ActivityHandler.getInstance().setCallback(this.owner);
            ActivityHandler.getInstance().sendCloseRequest();
            // Clearing ready makes the next click take the open path, and stops BagPendingPainter
            // drawing its blinking button.
            this.owner.ready = false;
         } else {
            BaseScreen.pauseAudio();
            ActivityHandler.getInstance().sendOpenRequest();
            QuestScreen.getInstance().selectedTab = 1;
         }

         return true;
      } else {
         return false;
      }
   }
}
