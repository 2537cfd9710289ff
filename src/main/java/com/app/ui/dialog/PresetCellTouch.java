/*
 * Touch listener for a custom colour slot: it selects bonusValues[itemId - 99], so item 103
 * selects bonusValues[4]. It reports handled only when the cell accepts the event.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;
import com.app.settings.GameConfig;

class PresetCellTouch implements ArrowListener {
   final ColorPickerDialog2 owner;
   private final ImageWidget cell;

   PresetCellTouch(ColorPickerDialog2 owner, ImageWidget cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      boolean handled = false;
      if (this.cell.canActivate(event)) {
         this.owner.selectedColor = GameConfig.bonusValues[itemId - 100 + 1];
         handled = true;
      }

      return handled;
   }
}
