/*
 * Pauses audio and asks InventoryHandler for the item list when its button is activated; it
 * returns false either way, so the event is never consumed.
 */
package com.app.pet.breed;

import com.app.net.InventoryHandler;
import com.app.screen.base.BaseScreen;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class BreedStartHandler implements ArrowListener {
   final BreedScreen owner;
   private final ImageWidget button;

   BreedStartHandler(BreedScreen owner, ImageWidget button) {
      this.owner = owner;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int index) {
      if(this.button.canActivate(event)) {
         BaseScreen.pauseAudio();
         InventoryHandler.getInstance().requestItemList();
      }

      return false;
   }
}
