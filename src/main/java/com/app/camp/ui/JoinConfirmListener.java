/*
 * Handles the join button on the camp select screen: activating it hides that screen and opens a
 * one-option DoubleListDialog with the third help text, whose result goes back to the screen under
 * result code 3.
 */
package com.app.camp.ui;

import com.app.d.battle.ImageWidget;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.ui.dialog.DoubleListDialog;

class JoinConfirmListener implements ArrowListener {

   final CampSelectScreen screen;
   private final ImageWidget button;


   JoinConfirmListener(CampSelectScreen screen, ImageWidget button) {
      this.screen = screen;
      this.button = button;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int code) {
      if(this.button.canActivate(arrow)) {
         CampSelectScreen.instance.setShown(false);
         // The dialog is stored on the screen, so the screen can reach it when the result comes
         // back.
         this.screen.helpDialog = new DoubleListDialog(new String[]{"/c确定加入"}, "/c复仇者阵营", this.screen.helpTexts[2], this.screen, 4);
         this.screen.helpDialog.setResultCode(3);
         this.screen.helpDialog.setResultListener(this.screen);
         this.screen.helpDialog.show();
      }

      // This returns false even after the dialog has opened.
      return false;
   }
}
