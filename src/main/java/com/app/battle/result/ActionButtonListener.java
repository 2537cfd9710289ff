/*
 * Handles presses on the shared back button while a target is being picked. A press inside it in
 * phase 1 returns the player to phase 0 and reopens the player's list. In any other phase it moves
 * to phase 2 and reopens the partner's list. Presses elsewhere report unhandled.
 */
package com.app.battle.result;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ActionButtonListener implements ArrowListener {

   final BattleScreen screen;


   ActionButtonListener(BattleScreen screen) {
      this.screen = screen;
   }

   // Going back from a target menu reopens the list the action was picked from.
   @Override
   public boolean onArrowEvent(Arrow arrow, int mode) {
      boolean handled = true;
      if(this.screen.endButton.isInside(arrow)) {
         if(this.screen.phase == 1) {
            this.screen.phase = 0;
            if(this.screen.ownResult == 1) {
               this.screen.activeActionList.show();
            } else if(this.screen.ownResult == 2) {
               this.screen.activeItemList.show();
            }
         } else {
            this.screen.phase = 2;
            if(this.screen.partnerResult == 1) {
               // Swapping activeActionList makes later hides and shows in BattleScreen act on the
               // partner panel.
               this.screen.activeActionList = this.screen.partnerActionList;
               this.screen.partnerActionList.show();
            } else if(this.screen.partnerResult == 2) {
               this.screen.activeItemList.show();
            }
         }
      } else {
         handled = false;
      }

      return handled;
   }
}
