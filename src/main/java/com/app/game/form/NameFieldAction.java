/*
 * Creates the text field where our amount is typed and adds it to TradeScreen. The task is queued
 * through runOnMain from TradeScreen.show, and RemoveNameFieldAction takes the field away again.
 */
package com.app.game.form;

import android.text.InputFilter;

import com.app.f.item.PlayerStats;
import com.app.input.CustomEditText;
import com.app.input.RangeFilter;
import com.app.render.ScreenMetrics;
import com.app.screen.base.Task;

class NameFieldAction implements Task {
   final TradeScreen owner;

   NameFieldAction(TradeScreen owner) {
      this.owner = owner;
   }

   @Override
   public void execute() {
      this.owner.nameField = new CustomEditText();
      // Input is limited to 10 characters and also passes through a RangeFilter built with the
      // field itself, PlayerStats stat 1 and 0.
      this.owner.nameField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new RangeFilter(this.owner.nameField, PlayerStats.getInstance().getStat((byte)1), 0)});
      this.owner.nameField.setW(ScreenMetrics.scaleX(94));
      // The x offset of 60 into the panel matches where TradeScreen.draw writes the hero name;
      // both offsets are scaled to the screen.
      this.owner.nameField.setX(ScreenMetrics.scaleX(this.owner.area.getX() + 60));
      this.owner.nameField.setY(ScreenMetrics.scaleY(this.owner.area.getY() + 52));
      this.owner.nameField.setSingleLine(true);
      // Starts at 0, the same value ConfirmTradeListener uses for an empty or unparsable field.
      this.owner.nameField.setText(String.valueOf(0));
      this.owner.addView(this.owner.nameField);
   }
}
