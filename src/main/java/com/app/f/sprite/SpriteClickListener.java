/*
 * Click handler for an Avatar: when the avatar accepts the arrow, the hero is sent toward it and
 * the event is reported as handled; otherwise the handler returns false.
 */
package com.app.f.sprite;

import com.app.player.stats.Hero;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class SpriteClickListener implements ArrowListener {
   final Avatar owner;

   SpriteClickListener(Avatar owner) {
      this.owner = owner;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int code) {
      boolean handled = false;
      if(this.owner.canClick(arrow)) {
         Hero.getInstance().moveToTarget(arrow, this.owner);
         handled = true;
      }

      return handled;
   }
}
