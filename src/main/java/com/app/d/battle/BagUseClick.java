/*
 * Arrow listener for button 3 that registers the hero as GameStateHandler's callback, pauses
 * audio, and then picks requests by auto mode. Outside auto mode it requests detail 0 followed by
 * the list. In auto mode it requests detail 1 and clears the hero's hint.
 */
package com.app.d.battle;

import com.app.player.stats.Hero;
import com.app.net.GameStateHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagUseClick implements ArrowListener {
   final MainMenu owner;
   private final ImageWidget[] buttons;

   BagUseClick(MainMenu owner, ImageWidget[] buttons) {
      this.owner = owner;
      this.buttons = buttons;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.buttons[3].canActivate(arrow)) {
         // The callback is set before any request, so both branches' replies reach the hero.
         GameStateHandler.getInstance().setCallback(Hero.getInstance());
         BaseScreen.pauseAudio();
         if (!Hero.getInstance().isAutoMode()) {
            GameStateHandler.getInstance().requestDetail((byte)0);
            GameStateHandler.getInstance().requestList();
         } else {
            GameStateHandler.getInstance().requestDetail((byte)1);
            // Only the auto-mode path drops the hint; the other path leaves it unchanged.
            Hero.getInstance().hint = null;
         }

         return true;
      } else {
         return false;
      }
   }
}
