/*
 * Handles the back button on the registration screen: when an arrow event activates it, it shows
 * LoginScreen2 and reports the event as handled; otherwise it returns false.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class StartButtonListener implements ArrowListener {

   final RegisterScreen screen;
   private final ImageWidget button;


   StartButtonListener(RegisterScreen screen, ImageWidget button) {
      this.screen = screen;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int code) {
      boolean handled = false;
      if(this.button.canActivate(arrow)) {
         LoginScreen2.getInstance().show();
         handled = true;
      }

      return handled;
   }
}
