/*
 * Touch listener for a fixed colour cell: it selects colorPalette[itemId / 4][itemId % 4], so item
 * 9 gives row 2, column 1. It reports handled only when the cell accepts the event.
 */
package com.app.ui.dialog;

import com.app.state.arrow.Arrow;
import com.app.state.arrow.ArrowListener;
import com.app.d.battle.ImageWidget;

class ColorCellTouch implements ArrowListener {
   final ColorPickerDialog2 owner;
   private final ImageWidget cell;

   ColorCellTouch(ColorPickerDialog2 owner, ImageWidget cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean onArrowEvent(Arrow event, int itemId) {
      boolean handled = false;
      if (this.cell.canActivate(event)) {
         this.owner.selectedColor = this.owner.colorPalette[itemId / 4][itemId % 4];
         handled = true;
      }

      return handled;
   }
}
