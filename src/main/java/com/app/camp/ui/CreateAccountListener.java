/*
 * Handles the create button on the registration screen: when an arrow event activates the button,
 * it pauses audio, sends the typed name and password to the server and reports the event as
 * handled; otherwise it returns false.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.net.ServerMessageHandler;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class CreateAccountListener implements ArrowListener {

   final RegisterScreen screen;
   private final ImageWidget button;


   CreateAccountListener(RegisterScreen screen, ImageWidget button) {
      this.screen = screen;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int code) {
      boolean handled = false;
      if(this.button.canActivate(arrow)) {
         RegisterScreen.pauseAudio();
         // The fields are read at the moment of the press, and the password field's text is passed
         // as both the second and the third argument.
         ServerMessageHandler.sendRegister(this.screen.nameField.getText().toString(), this.screen.passwordField.getText().toString(), this.screen.passwordField.getText().toString());
         handled = true;
      }

      return handled;
   }
}
