/*
 * Creates the guild text field for GuildTextDialog as a Task queued through runOnMain. It sizes
 * and places the field in scaled screen units and installs the length filters for the dialog's
 * kind. It then makes the field single-line with a hint and adds it to the dialog's view.
 */
package com.app.ui.dialog;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class GuildTextSetup implements Task {
   final GuildTextDialog owner;

   GuildTextSetup(GuildTextDialog owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      this.owner.inputField = new CustomEditText();
      this.owner.inputField.setW(ScreenMetrics.scaleX(200));
      this.owner.inputField.setMinLines(2);
      this.owner.inputField.setX(ScreenMetrics.scaleX(220));
      // The field sits 10 logical units below the top of the button area and is scaled like x and
      // width.
      int y = this.owner.buttonRect.getY() + 10;
      this.owner.inputField.setY(ScreenMetrics.scaleY(y));
      // Notices allow 40 characters (LengthFilter stops there within the 50), introductions 20
      if(this.owner.kind == 0) {
         this.owner.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50), new LengthFilter(this.owner.inputField)});
      } else if(this.owner.kind == 1) {
         this.owner.inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20), new LengthFilter(this.owner.inputField)});
      }

      this.owner.inputField.setSingleLine(true);
      this.owner.inputField.setHint("点击输入");
      // Places the cursor at the start of the text.
      this.owner.inputField.setSelection(0);
      this.owner.addView(this.owner.inputField);
   }
}
