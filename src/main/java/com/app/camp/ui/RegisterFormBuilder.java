/*
 * Runs on the main thread, scheduled from RegisterScreen's constructor, to create the two input
 * fields. Both are centred horizontally, with the name field above the screen's middle and the
 * password field below it. It stores them on the screen and then builds the buttons.
 */
package com.app.camp.ui;

import android.text.InputFilter;

import com.app.input.CustomEditText;
import com.app.input.LengthFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class RegisterFormBuilder implements Task {

   final RegisterScreen screen;


   RegisterFormBuilder(RegisterScreen screen) {
      this.screen = screen;
   }

   @Override
   public void execute() {
      // Both fields get the width of a seven-character sample string in the field font.
      int fieldWidth = CustomEditText.measureWidth("国国国国国国国");
      CustomEditText nameField = new CustomEditText();
      nameField.setW(fieldWidth);
      nameField.setX(ScreenMetrics.screenWidth / 2 - fieldWidth / 2);
      // The name field's top sits fontH*5/4 + 5 above the centre and the password field's top
      // fontH/4 + 5 below it; with fontH 20 the tops are 40 pixels apart.
      nameField.setY(ScreenMetrics.screenHeight / 2 - nameField.getFontH() * 5 / 4 - 5);
      // At most 11 characters, then the LengthFilter rule.
      nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new LengthFilter(nameField)});
      nameField.setSingleLine(true);
      this.screen.addView(nameField);
      this.screen.nameField = nameField;
      // Only the name field gets IME option 5; the password field keeps its default.
      this.screen.nameField.setImeOptions(5);
      CustomEditText passwordField = new CustomEditText();
      passwordField.setW(fieldWidth);
      passwordField.setX(ScreenMetrics.screenWidth / 2 - fieldWidth / 2);
      passwordField.setY(ScreenMetrics.screenHeight / 2 + passwordField.getFontH() / 4 + 5);
      // The password is capped at 8 characters, then the same LengthFilter rule applies.
      passwordField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8), new LengthFilter(passwordField)});
      passwordField.setSingleLine(true);
      this.screen.addView(passwordField);
      this.screen.passwordField = passwordField;
      // Buttons are built last, so buttonGroup exists only after this task has run.
      this.screen.buildButtons();
   }
}
