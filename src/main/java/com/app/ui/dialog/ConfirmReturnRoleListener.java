/*
 * Opens a MainMenu confirmation tagged -300 when its button accepts the arrow. The return to role
 * selection runs only after the user confirms and MainMenu.onArrowEvent receives that id.
 */
package com.app.ui.dialog;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class ConfirmReturnRoleListener implements ArrowListener {
   final MainMenu menu;
   private final ImageWidget button;

   ConfirmReturnRoleListener(MainMenu mainMenu, ImageWidget button) {
      this.menu = mainMenu;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int event) {
      boolean handled = false;
      if (button.canActivate(arrow)) {
         menu.showConfirm("确定返回角色列表？", -300);
         handled = true;
      }

      return handled;
   }
}
