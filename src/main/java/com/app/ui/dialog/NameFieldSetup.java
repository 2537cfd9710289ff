/*
 * Creates the text field for typing a new title in a RenameItemDialog and adds it to the dialog.
 * The dialog passes this task to its runOnMain from initControls.
 */
package com.app.ui.dialog;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class NameFieldSetup implements Task {
   final RenameItemDialog dialog;

   NameFieldSetup(RenameItemDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void execute() {
      this.dialog.nameInput = new CustomEditText();
      this.dialog.nameInput.setW(ScreenMetrics.scaleX(200));
      this.dialog.nameInput.setMinLines(2);
      // The field starts right of the '修改为：' label: dialog x plus the label's width plus 15, then
      // scaled to screen pixels.
      this.dialog.nameInput.setX(ScreenMetrics.scaleX(this.dialog.bounds.getX() + ScreenMetrics.font.stringWidth("修改为：") + 15));
      // The 60 offset matches the row where drawText places that label.
      int inputY = this.dialog.contentRect.getY() + 60;
      this.dialog.nameInput.setY(ScreenMetrics.scaleY(inputY));
      // The platform filter caps input at 4 characters, and the app's LengthFilter is applied as
      // well.
      this.dialog.nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new LengthFilter(this.dialog.nameInput)});
      this.dialog.nameInput.setSingleLine(true);
      this.dialog.nameInput.setHint("点击输入");
      this.dialog.nameInput.setSelection(0);
      this.dialog.addView(this.dialog.nameInput);
   }
}
