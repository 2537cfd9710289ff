/*
 * Paints one of the twelve fixed colour cells and, while it has focus, a pick marker that bobs by
 * 3 pixels.
 */
package com.app.ui.dialog;

import javax.microedition.lcdui.Graphics;

import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.main.task.PlayTimer;

class ColorCellPainter implements Overlay {
   final ColorPickerDialog2 owner;
   private final ImageWidget cell;

   ColorCellPainter(ColorPickerDialog2 owner, ImageWidget cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean drawOverlay(Graphics g, int idx) {
      // Row idx / 4 and column idx % 4, so idx 6 uses colorPalette[1][2].
      int color = this.owner.colorPalette[idx / 4][idx % 4];
      UiHelper.fillColorRect(g, this.cell.getLeft(), this.cell.getTop(), this.cell.getWidth2(), this.cell.getHeight2(), color);
      if (this.cell.isFocused()) {
         // Bounce the pick marker every few ticks
         byte yOffset = 0;
         // For 4 ticks out of every 8, the marker sits 3 pixels lower.
         if (PlayTimer.getInstance().getTickCount() % 8 < 4) {
            yOffset = 3;
         }

         // Anchor 36 is BOTTOM|LEFT, so the marker's bottom sits 17 pixels below the cell top,
         // centred horizontally.
         g.drawImage(this.owner.swatchImages[2][0], this.cell.getLeft() + (this.cell.getWidth2() - this.owner.swatchImages[2][0].getWidth()) / 2, yOffset + (this.cell.getTop() + 17), 36);
      }

      return false;
   }
}
