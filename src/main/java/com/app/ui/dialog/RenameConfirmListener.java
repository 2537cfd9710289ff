/*
 * Checks the new title when the rename dialog's OK button is pressed. An empty field opens an
 * error form and consumes the press; otherwise confirmRename sends the change.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class RenameConfirmListener implements ArrowListener {
   final RenameItemDialog dialog;

   RenameConfirmListener(RenameItemDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int buttonIndex) {
      if (this.dialog.okButton.canActivate(arrow)) {
         int length = this.dialog.nameInput.getText().toString().length();
         if (length == 0) {
            UiHelper.openFormDialog("输入内容不允许为空");
            return true;
         }

         this.dialog.confirmRename();
      }

      // A non-empty confirm still returns false, so that press is reported as not handled.
      return false;
   }
}
