/*
 * Opens a new HelpScreen when the menu's first button accepts the arrow. Unlike the settings
 * listener, it leaves the menu itself shown.
 */
package com.app.ui.dialog;

import com.app.camp.ui.HelpScreen;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class OpenCraftListener implements ArrowListener {
   final MainMenu menu;
   private final ImageWidget button;

   OpenCraftListener(MainMenu mainMenu, ImageWidget button) {
      this.menu = mainMenu;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         (new HelpScreen()).show();
         handled = true;
      }

      return handled;
   }
}
