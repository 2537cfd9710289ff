/*
 * Arrow listener for the online-gift slot. When the hero's paused2 flag is set, it asks the server
 * for a refresh. Otherwise, if a pending count exists, it tells the player the gift cannot be
 * claimed yet. In both cases it then hides the sub-panel, and it returns false even after handling
 * the click.
 */
package com.app.d.battle;

import com.app.player.stats.Hero;
import com.app.camp.ui.MainScene;
import com.app.ui.dialog.TextDialog;
import com.app.net.ActivityHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class BagGiftClick implements ArrowListener {
   final MainMenu owner;
   private final ImageButton slot;

   BagGiftClick(MainMenu owner, ImageButton slot) {
      this.owner = owner;
      this.slot = slot;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int type) {
      if (this.slot.canActivate(arrow)) {
         if (Hero.getInstance().paused2) {
            BaseScreen.pauseAudio();
            // MainScene is registered as the callback before the request is sent, so the reply is
            // routed to that scene.
            ActivityHandler.getInstance().setCallback(MainScene.getInstance());
            ActivityHandler.getInstance().sendRefreshRequest();
         } else if (Hero.getInstance().pendingCount != -1) {
            // A pendingCount of -1 means no countdown, so no dialog is shown.
            new TextDialog("抱歉，您现在无法领取在线礼包，再积累些在线时间吧。", -1, null, -1).show();
         }

         // The sub-panel is closed whether or not a request was sent.
         this.owner.showSubPanel(false);
      }

      return false;
   }
}
