/*
 * Confirm-button handler: on an activating arrow, it rejects empty text with a message and
 * otherwise submits the text for the dialog's kind.
 */
package com.app.ui.dialog;

import com.app.font.UiHelper;
import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;

class GuildTextSubmit implements ArrowListener {
   final GuildTextDialog owner;

   GuildTextSubmit(GuildTextDialog owner) {
      this.owner = owner;
   }

   @Override
   public boolean onArrowEvent(Arrow arrow, int index) {
      if(this.owner.confirmButton.canActivate(arrow)) {
         if(this.owner.inputField.getText().toString().length() == 0) {
            UiHelper.openFormDialog("输入内容不允许为空");
            return true;
         }

         // After submitting, this returns false; only the empty-text path returns true.
         this.owner.submit(this.owner.kind);
      }

      return false;
   }
}
