/*
 * Hides the main menu and then opens a SettingsForm built with argument 0 when its button accepts
 * the arrow. The event is reported as handled only in that case.
 */
package com.app.ui.dialog;

import com.app.camp.ui.SettingsForm;
import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class OpenHandListener implements ArrowListener {
   final MainMenu menu;
   private final ImageWidget button;

   OpenHandListener(MainMenu mainMenu, ImageWidget button) {
      this.menu = mainMenu;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         menu.hide();
         (new SettingsForm((byte)0)).show();
         handled = true;
      }

      return handled;
   }
}
