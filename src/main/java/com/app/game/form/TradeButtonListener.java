/*
 * Handles the third trade button. When countA is 1 and countB is 1 or 2, it pauses audio,
 * registers TradeScreen as the callback and calls sendCancel. Any other combination shows one of
 * three fixed text messages, chosen by countA. Every activated press is consumed.
 */
package com.app.game.form;

import com.app.net.TradeMessageHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class TradeButtonListener implements ArrowListener {
   final TradeScreen owner;
   private final ImageWidget widget;

   TradeButtonListener(TradeScreen owner, ImageWidget widget) {
      this.owner = owner;
      this.widget = widget;
   }

   @Override
   public boolean onArrowEvent(Arrow a, int layer) {
      if(this.widget.canActivate(a)) {
         if(this.owner.gameState.countA == 1) {
            // This is the only branch that reaches the network; countA 1 with any other countB
            // goes on to the first message instead.
            if(this.owner.gameState.countB == 1 || this.owner.gameState.countB == 2) {
               TradeScreen.pauseAudio();
               TradeMessageHandler.getInstance().setCallback(this.owner);
               TradeMessageHandler.getInstance().sendCancel();
               return true;
            }

            this.owner.showText("\u5bf9\u65b9\u8fd8\u6ca1\u6709\u51c6\u5907\u597d\uff0c\u9700\u8981\u7b49\u5f85\u5bf9\u65b9\u5df2\u51c6\u5907\u624d\u80fd\u4ea4\u6613\u3002");
         } else if(this.owner.gameState.countA == 2) {
            this.owner.showText("\u7b49\u5f85\u5bf9\u65b9\u786e\u8ba4\u4ea4\u6613\u3002");
         } else {
            this.owner.showText("\u8bf7\u5148\u786e\u8ba4\u51c6\u5907\uff0c\u5df2\u51c6\u5907\u540e\u5373\u53ef\u4ea4\u6613\u3002");
         }

         return true;
      } else {
         return false;
      }
   }
}
