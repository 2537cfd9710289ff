/*
 * Paints a custom colour slot by filling the cell with the colour stored in GameConfig.bonusValues
 * for that slot. While the cell has focus, it draws the same bobbing pick marker as
 * ColorCellPainter.
 */
package com.app.ui.dialog;

import javax.microedition.lcdui.Graphics;

import com.app.ui.Overlay;
import com.app.d.battle.ImageWidget;
import com.app.font.UiHelper;
import com.app.main.task.PlayTimer;
import com.app.settings.GameConfig;

class PresetCellPainter implements Overlay {
   final ColorPickerDialog2 owner;
   private final ImageWidget cell;

   PresetCellPainter(ColorPickerDialog2 owner, ImageWidget cell) {
      this.owner = owner;
      this.cell = cell;
   }

   @Override
   public boolean drawOverlay(Graphics g, int idx) {
      // Slot ids 100 to 103 map to bonusValues[1] to [4]; id 100 reads bonusValues[1].
      int color = GameConfig.bonusValues[idx - 100 + 1];
      UiHelper.fillColorRect(g, this.cell.getLeft(), this.cell.getTop(), this.cell.getWidth2(), this.cell.getHeight2(), color);
      if (this.cell.isFocused()) {
         byte yOffset = 0;
         if (PlayTimer.getInstance().getTickCount() % 8 < 4) {
            yOffset = 3;
         }

         g.drawImage(this.owner.swatchImages[2][0], this.cell.getLeft() + (this.cell.getWidth2() - this.owner.swatchImages[2][0].getWidth()) / 2, yOffset + (this.cell.getTop() + 17), 36);
      }

      return false;
   }
}
